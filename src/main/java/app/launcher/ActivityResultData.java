/*
 * Carries a result code, a status code and an optional result Intent as a Play services Result
 * that can be written to a Parcel. Only the status code decides what getStatus reports. CREATOR is
 * the Parcelable entry point for reading instances back.
 */
package app.launcher;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ActivityResultData extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable implements com.google.android.gms.common.api.Result {
    public static final Parcelable.Creator<ActivityResultData> CREATOR = new ActivityResultDataCreator();

    public Intent data;
    public final int resultCode;
    public int statusCode;

    public ActivityResultData() {
        // With no arguments, the result code is 2 and the status is 0, so getStatus reports
        // success and there is no data.
        this.resultCode = 2;
        this.statusCode = 0;
        this.data = null;
    }

    public ActivityResultData(int resultCode, int statusCode, Intent data) {
        this.resultCode = resultCode;
        this.statusCode = statusCode;
        this.data = data;
    }

    @Override
    public final Status getStatus() {
        // Only status 0 maps to success. Every other value, negative ones included, reports
        // canceled.
        if (this.statusCode == 0) {
            return Status.RESULT_SUCCESS;
        }
        return Status.RESULT_CANCELED;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        // Field ids 1, 2 and 3 must match the ids the reading side expects. With the last argument
        // false, a null data writes nothing for field 3.
        SafeParcelWriter.writeInt(parcel, 1, this.resultCode);
        SafeParcelWriter.writeInt(parcel, 2, this.statusCode);
        SafeParcelWriter.writeParcelable(parcel, 3, this.data, flags, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);
    }
}
