package app.launcher;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.Status;

public final class ActivityResultData extends ParcelableBase implements StatusResult {
    public static final Parcelable.Creator<ActivityResultData> CREATOR = new ActivityResultDataCreator();

    public Intent data;
    public final int resultCode;
    public int statusCode;

    /**
     * Default: result code 2, status code 0 and no intent.
     */
    public ActivityResultData() {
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
        // Status code 0 maps to the first constant and any other code maps to the second.
        if (this.statusCode == 0) {
            return Status.Yz6JMCecMbxUi24Cpa8WajmDQg5K;
        }
        return Status.Vn0C7hwCF2GEcBd1I2X716jL7V2;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field numbers 1 to 3 and their order make up the parcel layout, which CREATOR must read
        // back the same way; each int gets a 4-byte header.
        int start = SettingsLoader.beginObject(parcel, 20293);
        int result = this.resultCode;
        SettingsLoader.writeHeader(parcel, 1, 4);
        parcel.writeInt(result);
        int status = this.statusCode;
        SettingsLoader.writeHeader(parcel, 2, 4);
        parcel.writeInt(status);
        SettingsLoader.writeParcelable(parcel, 3, this.data, flags, false);
        SettingsLoader.finishObject(parcel, start);
    }
}
