// Stand-in for Firebase encoders-json (not served here): writes one value as
// JSON into a Writer, through Gson.
package app.launcher;

import com.google.gson.Gson;

import java.io.Writer;

public class ValueWriter {
    public final Writer out;

    public ValueWriter(Writer out, String indent, String lineSeparator, boolean escapeUnicode, boolean sortKeys) {
        this.out = out;
    }

    public ValueWriter writeValue(Object value, boolean inline) {
        new Gson().toJson(value, out);
        return this;
    }

    public void finish() {
    }
}
