/*
 * Builds message metadata for types derived from MessageBase by asking each type's default
 * instance for it. Other types are rejected with IllegalArgumentException, and a failed lookup is
 * wrapped in a RuntimeException.
 */
package app.launcher;

public final class ProtoInfoFactory
implements MessageInfoFactory {
    /**
     * A single shared instance, since the factory keeps no state.
     */
    public static final ProtoInfoFactory PROTO_INFO_FACTORY = new ProtoInfoFactory();

    @Override
    public final boolean isSupported(Class<?> messageType) {
        return MessageBase.class.isAssignableFrom(messageType);
    }

    @Override
    public final MessageInfo messageInfoFor(Class<?> messageType) {
        if (!MessageBase.class.isAssignableFrom(messageType)) {
            String name = messageType.getName();
            // The type name is appended to the message. An empty name leaves only the prefix.
            throw new IllegalArgumentException(name.length() != 0 ? "Unsupported message type: ".concat(name) : new String("Unsupported message type: "));
        }
        try {
            return (MessageInfo)MessageBase.getDefaultInstance(messageType.asSubclass(MessageBase.class)).dispatch(3, null, null);
        }
        catch (Exception exception) {
            String name = messageType.getName();
            // The original exception is kept as the cause.
            throw new RuntimeException(name.length() != 0 ? "Unable to get message info for ".concat(name) : new String("Unable to get message info for "), exception);
        }
    }
}
