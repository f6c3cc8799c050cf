// Stand-in for the Play services measurement SDK (not served here): a flag at its
// default, off.
package app.launcher;

public final class DefaultStatus implements StatusValue {
    @Override
    public boolean get() {
        return false;
    }
}
