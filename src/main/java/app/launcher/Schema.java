package app.launcher;

/**
 * The reading and writing schema of a message type (protobuf's package-private Schema).
 */
public interface Schema<T> {
}
