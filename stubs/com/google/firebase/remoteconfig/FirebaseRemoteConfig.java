package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 * Stand-in for Firebase Remote Config (not served here): there is no server, so the values are
 * the in-app defaults, read from an XML resource of <entry><key/><value/></entry> elements.
 */
public final class FirebaseRemoteConfig {
    private final FirebaseApp app;
    private final Map<String, String> values = new HashMap<>();

    private FirebaseRemoteConfig(FirebaseApp app) {
        this.app = app;
    }

    /**
     * Makes a new, empty object on each call, unlike the library's shared instance, so defaults
     * set through one are not seen by the next.
     */
    public static FirebaseRemoteConfig getInstance() {
        return new FirebaseRemoteConfig(FirebaseApp.getInstance());
    }

    /**
     * Sets the values from the resource; the task is done once they are set.
     */
    public Task<Void> setDefaultsAsync(int xmlResource) {
        // Adds to earlier defaults and throws on bad XML, where the library replaces the defaults
        // and only logs a parse error.
        final XmlResourceParser parser = app.getApplicationContext().getResources().getXml(xmlResource);
        try {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    value = parser.getText().trim();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) {
                        values.put(key, value == null ? "" : value);
                        key = value = null;
                    }
                    tag = null;
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Bad remote config defaults", e);
        } finally {
            parser.close();
        }
        return Tasks.forResult(null);
    }

    public Set<String> getKeysByPrefix(String prefix) {
        final Set<String> keys = new HashSet<>();
        for (String key : values.keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }

    /**
     * The value, or "" for a key that has none.
     */
    public String getString(String key) {
        final String value = values.get(key);
        return value == null ? "" : value;
    }
}
