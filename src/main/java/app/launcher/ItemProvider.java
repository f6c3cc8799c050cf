/*
 * One-method interface: implementers return the item behind them.
 */
package app.launcher;

/**
 * Gives the launchable item that a row or page entry stands for.
 */
public interface ItemProvider {
    LaunchableItem asItem();
}
