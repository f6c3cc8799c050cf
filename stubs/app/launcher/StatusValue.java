// Stand-in for the Play services measurement SDK (not served here): a measurement flag.
package app.launcher;

public interface StatusValue {
    boolean get();
}
