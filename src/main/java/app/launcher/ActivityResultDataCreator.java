/*
 * Rebuilds an ActivityResultData from a Play services safe-parcel: it walks the fields between the
 * object header and its end, picks each field by id, skips the rest, then constructs the result.
 */
package app.launcher;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

/**
 * Reads back an ActivityResultData: field 1 the result code, 2 the status code, 3 the intent.
 */
public final class ActivityResultDataCreator implements Parcelable.Creator<ActivityResultData> {
    @Override
    public ActivityResultData createFromParcel(Parcel parcel) {
        // The header gives the position where this object's fields end; the loop stops there.
        final int end = SafeParcelReader.validateObjectHeader(parcel);
        // Fields absent from the parcel keep these defaults: 0, 0 and no intent.
        int resultCode = 0;
        int statusCode = 0;
        Intent data = null;
        while (parcel.dataPosition() < end) {
            final int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    resultCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 2:
                    statusCode = SafeParcelReader.readInt(parcel, header);
                    break;
                case 3:
                    data = SafeParcelReader.createParcelable(parcel, header, Intent.CREATOR);
                    break;
                default:
                    // Ids other than 1 to 3 are passed over by their length, so an unknown field
                    // leaves the rest readable.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        // Throws when reading went past the recorded end.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new ActivityResultData(resultCode, statusCode, data);
    }

    @Override
    public ActivityResultData[] newArray(int size) {
        return new ActivityResultData[size];
    }
}
