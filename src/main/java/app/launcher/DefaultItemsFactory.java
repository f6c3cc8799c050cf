package app.launcher;

/**
 * Shared instance whose invoke builds a fresh ItemsList each call.
 */
public final class DefaultItemsFactory extends LambdaBase implements FunctionMarker {
    public static final DefaultItemsFactory INSTANCE = new DefaultItemsFactory();

    @Override
    public Object invoke() {
        return new ItemsList(null);
    }

    public DefaultItemsFactory() {
        super(0);
    }
}
