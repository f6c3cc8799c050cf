/*
 * Builds a 22-character URL-safe Base64 identifier from a random UUID, with fixed version bits set
 * in its first byte.
 */
package app.launcher;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public class ShortUuidGenerator {
    public static final byte VERSION_BITS = Byte.parseByte("01110000", 2);
    public static final byte VERSION_MASK = Byte.parseByte("00001111", 2);

    public String generateShortUuid() {
        UUID uuid = UUID.randomUUID();
        ByteBuffer buffer = ByteBuffer.wrap(new byte[17]);
        buffer.putLong(uuid.getMostSignificantBits());
        buffer.putLong(uuid.getLeastSignificantBits());
        byte[] bytes = buffer.array();
        // The original first byte moves to the spare last slot; the first byte gets the version bits
        byte firstByte = bytes[0];
        bytes[16] = firstByte;
        // Keeps the low four bits and sets bits 4 to 6, so 0xA5 becomes 0x75.
        bytes[0] = (byte) ((firstByte & VERSION_MASK) | VERSION_BITS);
        byte[] encoded = Base64.encode(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        String text = new String(encoded, Charset.defaultCharset());
        // The 17 bytes encode to 23 characters, and 22 characters hold 132 bits, so the low half
        // of the copied byte is cut off; those same bits still sit in byte 0.
        return text.substring(0, 22);
    }
}
