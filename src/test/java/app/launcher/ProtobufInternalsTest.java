/*
 * Checks the launcher's protobuf-lite internals with a minimal registered message. Sub answers
 * only the schema-info request. Each info factory, whether used directly or through the composite,
 * must therefore return that same MessageInfo object. A second test stubs ProtoReader with a proxy
 * and checks the schema loader's two constants. It then encodes a DeviceInfoEncoder and reads back
 * the first field header.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProtobufInternalsTest {
    /**
     * An empty schema whose identity the factories must hand back untouched, which is why the
     * assertions use assertSame.
     */
    static final MessageInfo INFO = new MessageInfo() {};

    /**
     * Registers a default instance when the class is initialised. The factories reach the schema
     * through a Sub instance, since dispatch is an instance method.
     */
    static final class Sub extends MessageBase<Sub, Sub.Builder> {
        static final class Builder extends MessageBase.BuilderBase<Sub, Builder> {
            Builder() { super(null); }
        }
        static { registerDefaultInstance(Sub.class, new Sub()); }
        /**
         * Only method 3 answers, with INFO. Every other call gets null, so a factory can only
         * return INFO by calling dispatch with 3.
         */
        @Override public Object dispatch(int method, Object a0, Object a1) { return method == 3 ? INFO : null; }
    }

    /**
     * Never instantiated: it exists only so the assertion can check which interfaces
     * AbstractMessageBuilder brings with it.
     */
    abstract static class Built extends AbstractMessageBuilder<MessageLite, Built> {}

    @Test
    public void messageInfoFactoriesReadTheSchemaOfARegisteredMessage() {
        assertSame(INFO, ProtoInfoFactory.PROTO_INFO_FACTORY.messageInfoFor(Sub.class));
        assertTrue(ProtoMessageInfoFactory.INSTANCE.isSupported(Sub.class));
        MessageInfoFactoryComposite composite = new MessageInfoFactoryComposite(ProtoMessageInfoFactory.INSTANCE);
        assertTrue(composite.isSupported(Sub.class));
        assertSame(INFO, composite.messageInfoFor(Sub.class));
        assertTrue(MessageLiteOrBuilder.class.isAssignableFrom(Built.class));
    }

    @Test
    public void readerSchemasAndEncoder() throws Exception {
        // Only getTag answers, with 10. Every other method returns null.
        ProtoReader reader = (ProtoReader) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {ProtoReader.class}, (p, m, a) -> m.getName().equals("getTag") ? 10 : null);
        assertEquals(10, reader.getTag());
        assertNull(ProtobufSchemaLoader.FULL_SCHEMA);
        assertNotNull(ProtobufSchemaLoader.NO_OP_SCHEMA);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        // The encoder writes into a CodedOutputStream over a byte array. Nothing reaches the array
        // until flush.
        new DeviceInfoEncoder(null, 29, "b", 4, 1, 2, false, 1, "m", "o").writeTo(out);
        out.flush();
        byte[] written = bytes.toByteArray();
        // By the protobuf wire format, 74 is (9 << 3) | 2: field 9 with the length-delimited wire
        // type. The next byte is that field's length, equal to everything after the two header
        // bytes. So the output is one nested field, and its body is short enough for a one-byte
        // length.
        assertEquals(74, written[0]);
        assertEquals(written.length - 2, written[1]);
    }
}
