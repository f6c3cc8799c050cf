package app.launcher;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.UUID;

public class ShortUuidGenerator {
    public static final byte VERSION_BITS = Byte.parseByte("01110000", 2);
    public static final byte VERSION_MASK = Byte.parseByte("00001111", 2);

    /**
     * Layout: 16 UUID bytes plus one spare byte, giving 17 bytes and 136 bits, of which 132 are
     * kept as 22 Base64 characters.
     */
    public String generateShortUuid() {
        UUID newUUID = UUID.randomUUID();
        ByteBuffer wrap = ByteBuffer.wrap(new byte[17]);
        wrap.putLong(newUUID.getMostSignificantBits());
        wrap.putLong(newUUID.getLeastSignificantBits());
        byte[] array = wrap.array();
        // The original first byte moves to the spare last slot; the first byte gets the version bits
        byte firstByte = array[0];
        array[16] = firstByte;
        // The low nibble stays, so 0xA5 becomes 0x75. The fixed 0111 prefix makes the first
        // character always c, d, e or f.
        array[0] = (byte) ((firstByte & VERSION_MASK) | VERSION_BITS);
        // 11 = URL_SAFE | NO_WRAP | NO_PADDING
        byte[] encode = Base64.encode(array, 11);
        String str = new String(encode, Charset.defaultCharset());
        // This drops only the 23rd character, so the 128 UUID bits survive.
        String substring = str.substring(0, 22);
        return substring;
    }
}
