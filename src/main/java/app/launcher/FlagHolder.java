/*
 * Holds one boolean flag fixed at construction.
 */
package app.launcher;

public class FlagHolder {

    public final boolean enabled;


    public FlagHolder(boolean enabled) {
        this.enabled = enabled;
    }

}
