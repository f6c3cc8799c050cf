/*
 * Empty abstract builder base for a protobuf-lite message, typed by itself through BuilderType.
 */
package app.launcher;

public abstract class AbstractMessageBuilder<
        MessageType extends com.google.protobuf.MessageLite,
        BuilderType extends AbstractMessageBuilder<MessageType, BuilderType>>
        implements com.google.protobuf.MessageLiteOrBuilder {}
