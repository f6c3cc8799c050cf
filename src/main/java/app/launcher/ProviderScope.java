/*
 * Two flags of a binding: whether it is created at start and whether it overrides another.
 */
package app.launcher;

/**
 * The options of one binding.
 */
public final class ProviderScope {
    public final boolean createdAtStart;
    public final boolean override;

    public ProviderScope(boolean createdAtStart, boolean override) {
        this.createdAtStart = createdAtStart;
        this.override = override;
    }
}
