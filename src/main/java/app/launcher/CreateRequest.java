package app.launcher;

/**
 * A request that a CreatorFactory answers with one ResultItem.
 */
public class CreateRequest {
}
