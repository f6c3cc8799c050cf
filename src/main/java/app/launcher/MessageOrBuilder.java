package app.launcher;

/**
 * A message or its builder.
 */
public interface MessageOrBuilder {
}
