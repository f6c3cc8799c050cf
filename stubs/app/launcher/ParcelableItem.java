// Stand-in for the Play services measurement SDK (not served here): an event attached to a
// conditional user property.
package app.launcher;

import android.os.Parcelable;

public interface ParcelableItem extends Parcelable {
}
