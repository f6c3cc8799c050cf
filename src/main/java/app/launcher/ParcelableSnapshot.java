package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

/**
 * Parcelable snapshot written as one header-framed block of numbered fields, 2 to 12. Any reader
 * must use the same field numbers and payload types, or values land in the wrong fields.
 */
public final class ParcelableSnapshot extends com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable {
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
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        SafeParcelWriter.writeString(dest, 2, this.key, false);
        SafeParcelWriter.writeString(dest, 3, this.label, false);
        SafeParcelWriter.writeParcelable(dest, 4, this.kind, flags, false);
        long j = this.timestamp;
        // Primitive fields write their own field header with the payload size in bytes: 8 for each
        // long, 4 for the int that carries the boolean.
        SafeParcelWriter.writeLong(dest, 5, j);
        boolean z = this.enabled;
        SafeParcelWriter.writeBoolean(dest, 6, z);
        SafeParcelWriter.writeString(dest, 7, this.tag, false);
        SafeParcelWriter.writeParcelable(dest, 8, this.primaryItem, flags, false);
        long j2 = this.startTime;
        SafeParcelWriter.writeLong(dest, 9, j2);
        SafeParcelWriter.writeParcelable(dest, 10, this.secondaryItem, flags, false);
        long j3 = this.endTime;
        SafeParcelWriter.writeLong(dest, 11, j3);
        SafeParcelWriter.writeParcelable(dest, 12, this.tertiaryItem, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }
}
