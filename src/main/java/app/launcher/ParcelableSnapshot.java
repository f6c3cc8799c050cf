package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable snapshot written as one header-framed block of numbered fields, 2 to 12. Any reader
 * must use the same field numbers and payload types, or values land in the wrong fields.
 */
public final class ParcelableSnapshot extends BaseParcelable {
    public static final Parcelable.Creator<ParcelableSnapshot> CREATOR = new ParcelableSnapshotCreator();
    public boolean enabled;
    public long endTime;
    public SnapshotKind kind;
    public String key;
    public String label;
    public ParcelableItem primaryItem;
    public ParcelableItem secondaryItem;
    public long startTime;
    public String tag;
    public ParcelableItem tertiaryItem;
    public long timestamp;

    public ParcelableSnapshot(String str, String str2, SnapshotKind snapshotKind, long j, boolean z, String str3, ParcelableItem parcelableItem, long j2, ParcelableItem parcelableItem2, long j3, ParcelableItem parcelableItem3) {
        this.key = str;
        this.label = str2;
        this.kind = snapshotKind;
        this.timestamp = j;
        this.enabled = z;
        this.tag = str3;
        this.primaryItem = parcelableItem;
        this.startTime = j2;
        this.secondaryItem = parcelableItem2;
        this.endTime = j3;
        this.tertiaryItem = parcelableItem3;
    }

    /**
     * Copy constructor. The three item references are shared with the source, so changing an item
     * through one snapshot shows in the other.
     */
    public ParcelableSnapshot(ParcelableSnapshot p) {
        this.key = p.key;
        this.label = p.label;
        this.kind = p.kind;
        this.timestamp = p.timestamp;
        this.enabled = p.enabled;
        this.tag = p.tag;
        this.primaryItem = p.primaryItem;
        this.startTime = p.startTime;
        this.secondaryItem = p.secondaryItem;
        this.endTime = p.endTime;
        this.tertiaryItem = p.tertiaryItem;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // beginHeader returns the start position that finishHeader needs to close the block. Every
        // field write must happen between the two calls.
        int headerStart = ParcelWriter.beginHeader(dest, 20293);
        ParcelWriter.writeString(dest, 2, this.key, false);
        ParcelWriter.writeString(dest, 3, this.label, false);
        ParcelWriter.writeParcelable(dest, 4, this.kind, flags, false);
        long j = this.timestamp;
        // Primitive fields write their own field header with the payload size in bytes: 8 for each
        // long, 4 for the int that carries the boolean.
        ParcelWriter.writeFieldHeader(dest, 5, 8);
        dest.writeLong(j);
        boolean z = this.enabled;
        ParcelWriter.writeFieldHeader(dest, 6, 4);
        // The boolean is stored as int 1 for true and 0 for false.
        dest.writeInt(z ? 1 : 0);
        ParcelWriter.writeString(dest, 7, this.tag, false);
        ParcelWriter.writeParcelable(dest, 8, this.primaryItem, flags, false);
        long j2 = this.startTime;
        ParcelWriter.writeFieldHeader(dest, 9, 8);
        dest.writeLong(j2);
        ParcelWriter.writeParcelable(dest, 10, this.secondaryItem, flags, false);
        long j3 = this.endTime;
        ParcelWriter.writeFieldHeader(dest, 11, 8);
        dest.writeLong(j3);
        ParcelWriter.writeParcelable(dest, 12, this.tertiaryItem, flags, false);
        ParcelWriter.finishHeader(dest, headerStart);
    }
}
