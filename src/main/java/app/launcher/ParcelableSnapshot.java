/*
 * Holds one snapshot record: identifying strings, a kind, an enabled flag, several timestamps and
 * three nested ParcelableItem values. It writes the record to a Parcel in the SafeParcelable
 * field-id format. Reading back is left to the Creator kept in CREATOR. The copy constructor
 * builds a second record that shares the first one's object references.
 */
package app.launcher;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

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

    /**
     * Parameters follow the same order as field ids 2 through 12 in writeToParcel.
     */
    public ParcelableSnapshot(String key, String label, SnapshotKind kind, long timestamp, boolean enabled, String tag, ParcelableItem primaryItem, long startTime, ParcelableItem secondaryItem, long endTime, ParcelableItem tertiaryItem) {
        this.key = key;
        this.label = label;
        this.kind = kind;
        this.timestamp = timestamp;
        this.enabled = enabled;
        this.tag = tag;
        this.primaryItem = primaryItem;
        this.startTime = startTime;
        this.secondaryItem = secondaryItem;
        this.endTime = endTime;
        this.tertiaryItem = tertiaryItem;
    }

    /**
     * Shallow copy: kind and the three items refer to the same objects as in source.
     */
    public ParcelableSnapshot(ParcelableSnapshot source) {
        this.key = source.key;
        this.label = source.label;
        this.kind = source.kind;
        this.timestamp = source.timestamp;
        this.enabled = source.enabled;
        this.tag = source.tag;
        this.primaryItem = source.primaryItem;
        this.startTime = source.startTime;
        this.secondaryItem = source.secondaryItem;
        this.endTime = source.endTime;
        this.tertiaryItem = source.tertiaryItem;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // beginObjectHeader reserves a header and returns its position, which finishObjectHeader
        // needs to fill in the total length, so every field write must sit between the two calls.
        int headerStart = SafeParcelWriter.beginObjectHeader(dest);
        // Each value has its own field id starting at 2, and readers match fields by id, so an id
        // must stay with its field; the trailing false makes a null value be left out rather than
        // written as an explicit null.
        SafeParcelWriter.writeString(dest, 2, this.key, false);
        SafeParcelWriter.writeString(dest, 3, this.label, false);
        // Nested Parcelables are written with the same flags the caller passed in.
        SafeParcelWriter.writeParcelable(dest, 4, this.kind, flags, false);
        // Primitive fields have no null option and are always written.
        SafeParcelWriter.writeLong(dest, 5, this.timestamp);
        SafeParcelWriter.writeBoolean(dest, 6, this.enabled);
        SafeParcelWriter.writeString(dest, 7, this.tag, false);
        SafeParcelWriter.writeParcelable(dest, 8, this.primaryItem, flags, false);
        SafeParcelWriter.writeLong(dest, 9, this.startTime);
        SafeParcelWriter.writeParcelable(dest, 10, this.secondaryItem, flags, false);
        SafeParcelWriter.writeLong(dest, 11, this.endTime);
        SafeParcelWriter.writeParcelable(dest, 12, this.tertiaryItem, flags, false);
        SafeParcelWriter.finishObjectHeader(dest, headerStart);
    }
}
