package app.launcher;

/**
 * Factories are tried in array order, and the first one that supports a type wins.
 */
public final class MessageInfoFactoryComposite implements MessageInfoFactory {
    public MessageInfoFactory[] factories;

    @Override
    public final boolean supports(Class<?> messageType) {
        for (MessageInfoFactory factory : factories) {
            if (factory.supports(messageType)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final MessageFactory getFactory(Class<?> messageType) {
        for (MessageInfoFactory factory : factories) {
            if (factory.supports(messageType)) {
                return factory.getFactory(messageType);
            }
        }

        // Reached only when no factory supports the type, which includes an empty array.
        throw new UnsupportedOperationException("No factory is available for message type: " + messageType.getName());
    }

    public MessageInfoFactoryComposite(MessageInfoFactory... factories) {
        this.factories = factories;
    }
}
