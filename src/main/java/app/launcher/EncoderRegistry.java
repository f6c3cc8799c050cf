/*
 * Holds only a nested interface: an Encoder writes to a CodedOutputStream and may throw
 * IOException, which its callers must handle.
 */
package app.launcher;

import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

/**
 * The session encoders: each writes its part of a report to a protobuf stream.
 */
public final class EncoderRegistry {
    public interface Encoder {
        void writeTo(CodedOutputStream output) throws IOException;
    }
}
