/*
 * Rebuilds a SettingsValue from a safe-parcel encoded Parcel. Field 1 is read as an int version
 * and field 2 as a string value, and any other field is skipped. Absent fields leave version at 0
 * and value null.
 */
package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SettingsValueCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // The returned header is the object's end position, so the loop reads fields until that
        // offset.
        int header = SafeParcelReader.validateObjectHeader(parcel);
        String value = null;
        int version = 0;
        while (parcel.dataPosition() < header) {
            int fieldHeader = parcel.readInt();
            // the low 16 bits of a field header hold the field id
            switch (65535 & fieldHeader) {
                case 1:
                    version = SafeParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 2:
                    value = SafeParcelReader.createString(parcel, fieldHeader);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, fieldHeader);
                    break;
            }
        }
        // Fails if reading ended anywhere other than the object's end.
        SafeParcelReader.ensureAtEnd(parcel, header);
        return new SettingsValue(version, value);
    }

    @Override
    public final Object[] newArray(int size) {
        return new SettingsValue[size];
    }
}
