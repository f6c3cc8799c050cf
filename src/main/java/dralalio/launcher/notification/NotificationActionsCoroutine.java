/*
 * A coroutine body that walks the NotificationItem list held in iconRef. For each item not yet
 * processed, it runs the content text through a TextClassifier. The first action of every link
 * that has a confident entity type becomes a NotificationAction, up to two per item and at most
 * one per type. Each item whose list ends up non-empty is returned as a new NotificationItem
 * carrying those actions. The classifier comes from a per-Context ActionCache, which is found or
 * created under a lock and held through weak references. Both invoke and create build a fresh
 * instance that shares the same iconRef.
 */
package dralalio.launcher.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.textclassifier.TextClassification;
import android.view.textclassifier.TextClassifier;
import android.view.textclassifier.TextLinks;

import androidx.core.app.RemoteActionCompat;
import androidx.core.util.Preconditions;

import app.launcher.ActionCache;
import app.launcher.EntityComparator;
import app.launcher.NotificationAction;
import app.launcher.NotificationContent;
import app.launcher.NotificationItem;
import kotlin.Unit;

import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

@SuppressWarnings("unchecked")
public final class NotificationActionsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    @Override
    public final Object invoke(Object value, Object completion) {
        Continuation continuation = (Continuation)completion;
        NotificationActionsCoroutine coroutine = new NotificationActionsCoroutine(iconRef, continuation);
        return coroutine.invokeSuspend(Unit.INSTANCE);

    }
    public final Ref.ObjectRef iconRef;

    public NotificationActionsCoroutine(Ref.ObjectRef ref, Continuation completion) {
        super(2,completion);
        this.iconRef = ref;
    }

    @Override
    public final Continuation create(Object value, Continuation<?> continuation) {
        Continuation completion = (Continuation) continuation;
        NotificationActionsCoroutine coroutine = new NotificationActionsCoroutine(iconRef, completion);
        return (Continuation) coroutine;

    }

    @Override
    public final Object invokeSuspend(Object outcome) {
        // Rethrows if the outcome the coroutine resumed with is a failure.
        ResultKt.throwOnFailure(outcome);
        // iconRef.element must be an ArrayList of NotificationItem; otherwise this cast or the one
        // below throws ClassCastException.
        Iterable items = (ArrayList) iconRef.element;
        Collection destination = new ArrayList();
        for (Object element : items) {
            NotificationItem it = (NotificationItem) element;
            NotificationContent content = it.getContent();
            NotificationItem local;
            // getAndSet returns the previous value, so only the first pass over a given content
            // proceeds; later passes see true and yield no item.
            if (!((AtomicBoolean) content.lazyFlag.getValue()).getAndSet(true)) {
                CharSequence contentText = content.contentText;
                long postTime = it.notification.when;
                Context context = it.context;
                List actions;
                // Empty text yields no actions without touching the classifier.
                if ((contentText.length() == 0)) {
                    actions = CollectionsKt.emptyList();
                } else {
                    ActionCache cache;
                    // Lookup and creation happen under one lock, so two threads cannot create
                    // separate caches for the same Context. The weak map and weak references let
                    // both the Context and the cache be collected.
                    synchronized (ActionCache.INSTANCE) {
                        WeakHashMap<Context, WeakReference<ActionCache>> weakHashMap = ActionCache.instances;
                        WeakReference<ActionCache> reference = (WeakReference<ActionCache>) weakHashMap.get(context);
                        if (reference != null) {
                            cache = (ActionCache) reference.get();
                        } else {
                            cache = null;
                        }

                        // The cache is null either when it was never stored or when its weak
                        // referent has already been collected.
                        if (cache == null) {
                            cache = new ActionCache(context);
                            weakHashMap.put(context, new WeakReference<>(cache));
                        }

                    }

                    // Acquired only to wait until any current holder releases it.
                    synchronized (cache.lock) {

                    }

                    TextClassifier service = cache.service;
                    // Text longer than 100000 characters is cut to its first 100000, so a
                    // 150000-character text is classified from indices 0 through 99999.
                    if (contentText.length() > 100000) {
                        CharSequence charSequence = contentText.subSequence(0, 100000);
                        contentText = charSequence;
                    }


                    Long requestTime = postTime;
                    Bundle bundle = Bundle.EMPTY;
                    TextLinks.Request request = new TextLinks.Request.Builder(contentText).setExtras(bundle).build();

                    TextLinks result = null;
                    // Any exception from generateLinks is treated the same as finding no links.
                    try {
                        result = service.generateLinks(request);
                    } catch (Exception unused) {
                    }
                    if (result == null || result.getLinks().isEmpty()) {
                        actions = CollectionsKt.emptyList();
                    } else {
                        // Capacity 2 matches the limit of two actions per notification.
                        List out = new ArrayList(2);
                        Collection usedTypes = new ArrayList(2);

                        // Links are visited in EntityComparator order, and only the first entity
                        // type of each link is considered.
                        for (TextLinks.TextLink entity : CollectionsKt.sortedWith(result.getLinks(), new EntityComparator())) {
                            if (entity.getEntityCount() != 0) {
                                String type = entity.getEntity(0);
                                if (!Intrinsics.areEqual(type, "")) {
                                    // A type without a score counts as 0.0.
                                    Float f = entity.getConfidenceScore(type);

                                    // Only scores strictly above 0.9 pass, so 0.95 is accepted and
                                    // 0.9 is rejected. A type is recorded only once it has
                                    // produced an action, so a later link of that type is skipped.
                                    if (!(f.floatValue() <= 0.9) && !usedTypes.contains(type)) {
                                        int start = entity.getStart();
                                        int end = entity.getEnd();
                                        // The link's span is taken from the possibly truncated
                                        // text, and length is end minus start.
                                        CharSequence input = contentText.subSequence(start, end);
                                        int length = end - start;
                                        // Each failed check throws IllegalArgumentException: input
                                        // must be non-null and length must be positive and no
                                        // longer than input.
                                        Preconditions.checkArgument(input != null);
                                        Preconditions.checkArgument(true);
                                        Preconditions.checkArgument(length <= input.length());
                                        Preconditions.checkArgument(length > 0);
                                        Long actionTime = postTime;

                                        // Lower-cases the link's scheme when that keeps the text length unchanged.
                                        Uri uri;
                                        boolean schemeTransformed = true;
                                        try {
                                            // If parsing fails, uri stays null and the scheme
                                            // rewrite is skipped.
                                            uri = Uri.parse(input.subSequence(0, length).toString());
                                        } catch (Exception unused) {
                                            uri = null;
                                        }

                                        if (uri != null) {
                                            try {
                                                String scheme = uri.getScheme();
                                                String lowerCaseScheme;
                                                if (scheme == null) {
                                                    lowerCaseScheme = null;
                                                } else {
                                                    lowerCaseScheme = scheme.toLowerCase(Locale.ROOT);
                                                }
                                                if (lowerCaseScheme != null && !scheme.equals(lowerCaseScheme)) {
                                                    CharSequence text = uri.buildUpon().scheme(lowerCaseScheme).build().toString();
                                                    // A rebuilt string of a different length would no
                                                    // longer match the range 0 to length passed to
                                                    // classifyText, so in that case the original span is
                                                    // kept.
                                                    if (text.length() != length + 0) {
                                                        schemeTransformed = false;
                                                    }

                                                    if (schemeTransformed) {
                                                        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(input);
                                                        SpannableStringBuilder replaced = stringBuilder.replace(0, length, text);
                                                        input = new SpannableString(replaced);
                                                    }
                                                }
                                            } catch (Exception unused) {
                                            }
                                        }

                                        Bundle extras = Bundle.EMPTY;
                                        // Only the first RemoteAction returned for the span is
                                        // used; if there is none, the link produces nothing.
                                        android.app.RemoteAction firstAction = CollectionsKt.firstOrNull(service.classifyText(new TextClassification.Request.Builder(input, 0, length).setExtras(extras).build()).getActions());
                                        RemoteActionCompat relevantAction = firstAction == null ? null : RemoteActionCompat.createFromRemoteAction(firstAction);

                                        if (relevantAction != null) {
                                            Drawable drawable = null;
                                            try {
                                                // A NullPointerException while loading the icon
                                                // leaves drawable null.
                                                drawable = relevantAction.mIcon.loadDrawable(context);
                                            } catch (NullPointerException unused) {
                                            }

                                            // A BitmapDrawable without a bitmap counts as having
                                            // no icon.
                                            boolean missingBitmap = drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() == null;
                                            Drawable icon = drawable != null && !missingBitmap ? drawable : null;

                                            CharSequence title = relevantAction.mTitle;
                                            PendingIntent actionIntent = relevantAction.mActionIntent;
                                            // The action carries the title, the icon (possibly
                                            // null) and the PendingIntent; the first and last
                                            // fields are null.
                                            out.add(new NotificationAction(null, title, icon, actionIntent, null));
                                            usedTypes.add(type);
                                            // Once two actions exist, the loop over the remaining
                                            // links ends.
                                            if (out.size() >= 2) {
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        actions = out;
                    }
                }

                if (!actions.isEmpty()) {
                    // The new item is built from the original context, notification and config,
                    // plus the collected actions.
                    local = new NotificationItem(it.context, it.statusBarNotification, it.config, actions);
                    // The new item already carries its actions, so it is marked as processed.
                    ((AtomicBoolean) local.getContent().lazyFlag.getValue()).getAndSet(true);
                } else {
                    local = null;
                }
            } else {
                local = null;
            }
            // Items that were skipped or produced no actions are left out of the result.
            if (local != null) {
                destination.add(local);
            }
        }
        // The returned list holds only the newly built items; the originals stay in iconRef, with
        // only their flags changed.
        return destination;
    }
}
