// Stand-in for Google Play Core (not served here): the name a callback is
// logged under.
package app.launcher;

public final class CallbackTag {
    public final String name;

    public CallbackTag(String name) {
        this.name = name;
    }
}
