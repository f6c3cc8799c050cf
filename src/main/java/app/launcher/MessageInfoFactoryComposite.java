/*
 * Combines several message info factories into one. A type is supported if any factory supports
 * it, and its info comes from the first supporting factory in array order.
 */
package app.launcher;

public final class MessageInfoFactoryComposite implements MessageInfoFactory {
    public MessageInfoFactory[] factories;

    @Override
    public final boolean isSupported(Class<?> messageType) {
        for (MessageInfoFactory factory : factories) {
            if (factory.isSupported(messageType)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final MessageInfo messageInfoFor(Class<?> messageType) {
        for (MessageInfoFactory factory : factories) {
            if (factory.isSupported(messageType)) {
                return factory.messageInfoFor(messageType);
            }
        }

        // Reached when no factory supports the type, which includes an empty factory array.
        throw new UnsupportedOperationException("No factory is available for message type: " + messageType.getName());
    }

    public MessageInfoFactoryComposite(MessageInfoFactory... factories) {
        this.factories = factories;
    }
}
