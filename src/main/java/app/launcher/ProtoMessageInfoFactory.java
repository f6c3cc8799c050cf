/*
 * Supplies MessageInfo for subclasses of MessageBase by calling dispatch with code 3 on the
 * class's default instance; isSupported applies the same subclass test.
 */
package app.launcher;

public class ProtoMessageInfoFactory implements MessageInfoFactory {
    public static final ProtoMessageInfoFactory INSTANCE = new ProtoMessageInfoFactory();

    @Override
    public boolean isSupported(Class<?> messageType) {
        return MessageBase.class.isAssignableFrom(messageType);
    }

    @Override
    public MessageInfo messageInfoFor(Class<?> messageType) {
        if (MessageBase.class.isAssignableFrom(messageType)) {
            // A failure while fetching the default instance or casting the result is rethrown as a
            // RuntimeException naming the class.
            try {
                return (MessageInfo) MessageBase.getDefaultInstance(messageType.asSubclass(MessageBase.class))
                        .dispatch(3, null, null);
            } catch (Exception e) {
                throw new RuntimeException(new StringBuilder("Unable to get message info for ").append(messageType.getName()).toString(), e);
            }
        } else {
            throw new IllegalArgumentException(new StringBuilder("Unsupported message type: ").append(messageType.getName()).toString());
        }
    }
}
