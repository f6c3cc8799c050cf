package app.launcher;

/**
 * Marks a row that binds its own holder.
 */
public interface ItemBinder {
}
