/*
 * Declares a cursor over protobuf wire data that is read one field at a time. A caller checks
 * isAtEnd, inspects the current tag or field number, and then calls the read method that matches
 * that field's type. Scalar reads return one value. The list variants fill a caller-supplied list,
 * and readMap fills a caller-supplied map. Nested messages and groups are decoded through a Schema
 * together with an ExtensionRegistryLite.
 */
package app.launcher;

import com.google.protobuf.ByteString;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Interface for reading data from protocol buffers.
 */
public interface ProtoReader
{
    boolean isAtEnd();

    int getFieldNumber();

    /**
     * In the protobuf wire format a tag packs the field number and wire type as (field << 3) |
     * type, e.g. field 5 length-delimited (type 2) gives tag 42.
     */
    int getTag();

    double readDouble() throws InvalidProtocolBufferException;

    float readFloat() throws InvalidProtocolBufferException;

    long readInt64() throws InvalidProtocolBufferException;

    long readUInt64() throws InvalidProtocolBufferException;

    /**
     * Plain int32 reads a varint, so negative values take ten bytes; readSInt32 reads the ZigZag
     * form instead.
     */
    int readInt32() throws InvalidProtocolBufferException;

    /**
     * The fixed variants read exactly 8 or 4 little-endian bytes rather than a varint.
     */
    long readFixed64();

    int readFixed32();

    boolean readBool() throws IOException;

    String readString() throws IOException;

    /**
     * Unlike readString, this variant declares that the bytes must be valid UTF-8, as proto3
     * string fields require.
     */
    String readStringRequireUtf8() throws IOException;

    @Deprecated
    <T> T readGroup(Schema<T> schema, ExtensionRegistryLite extensionRegistry) throws IOException;

    <T> T readMessage(Schema<T> schema, ExtensionRegistryLite extensionRegistry) throws IOException;

    ByteString readBytes() throws IOException;

    int readUInt32();

    int readEnum() throws InvalidProtocolBufferException;

    int readSFixed32();

    long readSFixed64();

    /**
     * ZigZag decoding maps 0, 1, 2, 3 back to 0, -1, 1, -2.
     */
    int readSInt32() throws InvalidProtocolBufferException;

    long readSInt64();

    void readDoubleList(List<Double> target) throws InvalidProtocolBufferException;

    void readFloatList(List<Float> target) throws InvalidProtocolBufferException;

    void readInt64List(List<Long> target) throws InvalidProtocolBufferException;

    void readUInt64List(List<Long> target) throws InvalidProtocolBufferException;

    void readInt32List(List<Integer> target) throws InvalidProtocolBufferException;

    void readFixed64List(List<Long> target) throws InvalidProtocolBufferException;

    void readFixed32List(List<Integer> target) throws InvalidProtocolBufferException;

    void readBoolList(List<Boolean> target) throws InvalidProtocolBufferException;

    void readUInt32List(List<Integer> target) throws InvalidProtocolBufferException;

    void readEnumList(List<Integer> target) throws InvalidProtocolBufferException;

    void readSFixed32List(List<Integer> target) throws InvalidProtocolBufferException;

    void readSFixed64List(List<Long> target) throws InvalidProtocolBufferException;

    void readSInt32List(List<Integer> target) throws InvalidProtocolBufferException;

    void readSInt64List(List<Long> target) throws InvalidProtocolBufferException;

    void readStringList(List<String> target) throws IOException;

    void readStringListRequireUtf8(List<String> target) throws IOException;

    /**
     * Groups are the deprecated start/end-tag encoding of nested messages, kept alongside
     * readMessageList.
     */
    @Deprecated
    <T> void readGroupList(List<T> target, Schema<T> schema, ExtensionRegistryLite extensionRegistry)
            throws IOException;

    <T> void readMessageList(List<T> target, Schema<T> schema, ExtensionRegistryLite extensionRegistry)
            throws IOException;

    void readBytesList(List<ByteString> target) throws IOException;

    <K, V> void readMap(Map<K, V> target, MapEntryLite.Metadata<K, V> mapDefaultEntry,
            ExtensionRegistryLite extensionRegistry);
}
