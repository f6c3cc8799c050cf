/*
 * Fetches the TextClassifier once, in the constructor, from the context's
 * TextClassificationManager. The static map holds contexts as weak keys and caches through weak
 * references, so an entry keeps neither of them alive. A lookup can therefore find the reference
 * already cleared and must then build a new cache.
 */
package app.launcher;

import android.content.Context;
import android.view.textclassifier.TextClassificationManager;
import android.view.textclassifier.TextClassifier;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * The system's text classifier for one context, which finds the links, addresses and numbers in a
 * notification's text and the actions that open them. One per context; INSTANCE guards the map.
 */
public final class ActionCache {
    public static final Object INSTANCE = new Object();
    public static final WeakHashMap<Context, WeakReference<ActionCache>> instances = new WeakHashMap<>();
    public final Object lock = new Object();
    public final TextClassifier service;

    public ActionCache(Context context) {
        this.service = context.getSystemService(TextClassificationManager.class).getTextClassifier();
    }
}
