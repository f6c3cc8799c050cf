// Stand-in for the Play services measurement SDK (not served here): reads back a
// ParcelableSnapshot's strings, times and flag; the attached items and kind have no creator
// here and are skipped.
package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Walks the fields up to the end offset from the object header, keeping field ids 2, 3, 5, 6, 7, 9
 * and 11 and skipping any other id.
 */
public final class ParcelableSnapshotCreator implements Parcelable.Creator<ParcelableSnapshot> {
    @Override
    public ParcelableSnapshot createFromParcel(Parcel parcel) {
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        String key = null, label = null, tag = null;
        long timestamp = 0, startTime = 0, endTime = 0;
        boolean enabled = false;
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 2: key = SafeParcelReader.createString(parcel, header); break;
                case 3: label = SafeParcelReader.createString(parcel, header); break;
                case 5: timestamp = SafeParcelReader.readLong(parcel, header); break;
                case 6: enabled = SafeParcelReader.readBoolean(parcel, header); break;
                case 7: tag = SafeParcelReader.createString(parcel, header); break;
                case 9: startTime = SafeParcelReader.readLong(parcel, header); break;
                case 11: endTime = SafeParcelReader.readLong(parcel, header); break;
                default: SafeParcelReader.skipUnknownField(parcel, header); break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ParcelableSnapshot(key, label, null, timestamp, enabled, tag, null, startTime, null, endTime, null);
    }

    @Override
    public ParcelableSnapshot[] newArray(int size) {
        return new ParcelableSnapshot[size];
    }
}
