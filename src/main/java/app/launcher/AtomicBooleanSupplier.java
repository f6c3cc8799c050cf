package app.launcher;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Supplies a new {@link AtomicBoolean} for a lazily created flag.
 */
public final class AtomicBooleanSupplier extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {

    public static final AtomicBooleanSupplier INSTANCE = new AtomicBooleanSupplier();

    public AtomicBooleanSupplier() {
        super(0);
    }

    @Override
    public Object invoke() {
        // Each call returns a new flag that starts false, so holders never share state.
        return new AtomicBoolean();
    }
}
