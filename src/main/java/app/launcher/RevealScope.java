package app.launcher;

/**
 * The owner of a dialog whose custom view is revealed by ViewRevealAction.
 */
public interface RevealScope {
}
