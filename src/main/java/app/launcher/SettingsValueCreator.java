package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

public final class SettingsValueCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // header marks where this object's data ends; fields are read until that position.
        int header = SafeParcelReader.validateObjectHeader(parcel);
        // Fields missing from the parcel keep these defaults, null and 0.
        String str = null;
        int i = 0;
        while (parcel.dataPosition() < header) {
            int fieldHeader = parcel.readInt();
            // the low 16 bits of a field header hold the field id
            switch (65535 & fieldHeader) {
                case 1:
                    i = SafeParcelReader.readInt(parcel, fieldHeader);
                    break;
                case 2:
                    str = SafeParcelReader.createString(parcel, fieldHeader);
                    break;
                default:
                    // Unknown field ids are skipped, so extra fields do not break reading.
                    SafeParcelReader.skipUnknownField(parcel, fieldHeader);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, header);
        return new SettingsValue(i, str);
    }

    @Override
    public final Object[] newArray(int i) {
        return new SettingsValue[i];
    }
}
