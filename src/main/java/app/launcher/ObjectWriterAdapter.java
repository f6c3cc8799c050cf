/*
 * Serializes a value to a Writer through a new ValueWriter built from the shared WriterConfig on
 * each call, then finishes and flushes the output.
 */
package app.launcher;

import java.io.IOException;
import java.io.Writer;

public class ObjectWriterAdapter implements ObjectWriter {
    public final WriterConfig config;

    public ObjectWriterAdapter(WriterConfig config) {
        this.config = config;
    }

    public void write(Object value, Writer out) throws IOException {
        final ValueWriter writer = new ValueWriter(out,
                config.indent,
                config.lineSeparator,
                config.escapeUnicode,
                config.sortKeys);

        writer.writeValue(value, false);
        writer.finish();
        // Flushes but does not close out, so the caller still owns the stream.
        writer.out.flush();
    }
}
