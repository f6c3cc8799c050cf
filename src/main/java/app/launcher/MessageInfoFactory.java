/*
 * Two lookups by message class: isSupported answers yes or no, and messageInfoFor returns that
 * class's MessageInfo.
 */
package app.launcher;

/**
 * Tells whether a message type is supported and gives its schema info (protobuf-lite's
 * MessageInfoFactory, which the library keeps package-private).
 */
public interface MessageInfoFactory {
    boolean isSupported(Class<?> messageType);

    MessageInfo messageInfoFor(Class<?> messageType);
}
