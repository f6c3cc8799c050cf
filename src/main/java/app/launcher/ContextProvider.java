package app.launcher;

/**
 * Something that holds a Context.
 */
public interface ContextProvider {
}
