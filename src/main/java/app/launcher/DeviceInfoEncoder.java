/*
 * Serializes fixed device details as one nested protobuf message under field 9 of an enclosing
 * stream. writeTo first encodes the three strings as UTF-8, then sums the encoded size of every
 * inner field. It writes that sum as the length prefix, then writes the fields with the same
 * numbers and in the same order.
 */
package app.launcher;

import android.os.Build;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;

import java.io.IOException;

public class DeviceInfoEncoder implements EncoderRegistry.Encoder {

    public DeviceInfoEncoder(
            EncoderRegistry registry,
            int apiLevel,
            String buildId,
            int processorCount,
            long totalMemory,
            long totalStorage,
            boolean emulator,
            int deviceType,
            String manufacturer,
            String osBuild
    ) {

        this.apiLevel = apiLevel;
        this.buildId = buildId;
        this.manufacturer = manufacturer;
        this.osBuild = osBuild;
        this.processorCount = processorCount;
        this.totalMemory = totalMemory;
        this.totalStorage = totalStorage;
        this.emulator = emulator;

        this.deviceType = deviceType;
    }

    public final int apiLevel;
    public final String buildId, manufacturer, osBuild;
    public final int processorCount;
    public final long totalMemory;
    public final long totalStorage;
    public final boolean emulator;

    public final int deviceType;

    @Override
    public void writeTo(
            CodedOutputStream writer) throws IOException {

        // These values come from the constructor's buildId, manufacturer and osBuild.
        String fieldBuildId = this.buildId,
        fieldManufacturer = this.manufacturer,
        fieldOsBuild = this.osBuild;

        int size;
        // Encoding once up front lets the same byte strings serve both the size sum and the
        // writes, so the prefix matches the bytes written.
        ByteString buildIdBytes = ByteString.copyFromUtf8(fieldBuildId);
        ByteString manufacturerBytes = ByteString.copyFromUtf8(fieldManufacturer);
        ByteString osBuildBytes = ByteString.copyFromUtf8(fieldOsBuild);

        size = 0;
        // Each term counts tag bytes plus value bytes: field 3 with apiLevel 30 is tag byte 24
        // plus value byte 30, so 2 bytes, while a negative int32 costs 10 value bytes.
        size += CodedOutputStream.computeInt32Size(3, this.apiLevel);
        size += buildIdBytes == null ? 0 : CodedOutputStream.computeBytesSize(4, buildIdBytes);
        size += CodedOutputStream.computeUInt32Size(5, this.processorCount);
        size += CodedOutputStream.computeInt64Size(6, this.totalMemory);
        size += CodedOutputStream.computeInt64Size(7, this.totalStorage);
        size += CodedOutputStream.computeBoolSize(10, this.emulator);
        size += CodedOutputStream.computeUInt32Size(12, this.deviceType);
        size += manufacturerBytes == null ? 0 : CodedOutputStream.computeBytesSize(13, manufacturerBytes);
        size += osBuildBytes == null ? 0 : CodedOutputStream.computeBytesSize(14, osBuildBytes);

        // Field 9 holds the device info as a length-delimited message.
        writer.writeTag(9, 2);
        // The prefix must equal the byte total of the fields written below; a field added or
        // renumbered in only one of the two lists makes readers misparse everything after it.
        writer.writeUInt32NoTag(size);
        writer.writeInt32(3, this.apiLevel);
        writer.writeBytes(4, buildIdBytes);
        writer.writeUInt32(5, this.processorCount);
        writer.writeInt64(6, this.totalMemory);
        writer.writeInt64(7, this.totalStorage);
        writer.writeBool(10, this.emulator);
        writer.writeUInt32(12, this.deviceType);
        // These checks mirror the zero terms in the size sum, keeping the prefix and the body in
        // step.
        if (manufacturerBytes != null) {
            writer.writeBytes(13, manufacturerBytes);
        }

        if (osBuildBytes != null) {
            writer.writeBytes(14, osBuildBytes);
        }
    }

}
