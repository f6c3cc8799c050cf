package app.launcher;

/**
 * Two independent flags, selection and enabled state.
 */
public interface Selectable {
    boolean isSelected();
    boolean isEnabled();
}
