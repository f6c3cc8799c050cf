// Stand-in for the Play services measurement SDK (not served here): the value kind of a
// conditional user property.
package app.launcher;

import android.os.Parcelable;

public interface SnapshotKind extends Parcelable {
}
