/*
 * Plain mutable flags, all false on creation. DialogHost.setProUnlocked writes every flag but
 * pending together.
 */
package app.launcher;

/**
 * The licence state: every flag but pending says whether the Pro features are available; pending
 * says a purchase is in flight.
 */
public final class DialogHostState {
    public boolean proUnlocked, pending, isShowing, isPro, enabled;
}
