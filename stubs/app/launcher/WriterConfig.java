// Stand-in for Firebase encoders-json (not served here): how the JSON is laid
// out.
package app.launcher;

public class WriterConfig {
    public String indent = "";
    public String lineSeparator = "\n";
    public boolean escapeUnicode;
    public boolean sortKeys;
}
