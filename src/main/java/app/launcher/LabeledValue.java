/*
 * Holds an immutable triple of label, key and value strings, each set once by the constructor.
 */
package app.launcher;

public class LabeledValue {
    public final String label;
    public final String key;
    public final String value;

    public LabeledValue(String label, String key, String value, float alpha) {
        this.label = label;
        this.key = key;
        this.value = value;
    }
}
