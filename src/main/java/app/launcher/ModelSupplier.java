package app.launcher;

import java.util.List;

public final class ModelSupplier implements ValueSupplier {
    public static final ValueSupplier instance = new ModelSupplier();

    /**
     * Each call loads every model from the repository, and nothing is cached here.
     */
    @Override
    public final Object get() {
        List list = CalendarConstants.EMPTY;
        return ((ModelRepository) ModelProvider.instance.get()).loadAll();
    }
}
