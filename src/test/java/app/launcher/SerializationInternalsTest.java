/*
 * Checks two kotlinx.serialization descriptors and a serializer from plain Java, without
 * Robolectric, since nothing here touches Android. The map descriptor is built from two primitive
 * descriptors and must report the LinkedHashMap serial name, the MAP kind, and its key and value
 * as its elements. The object serializer is driven by proxy decoders that answer every call with
 * an empty structure or with null.
 */
package app.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Proxy;
import kotlinx.serialization.descriptors.PrimitiveKind;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.descriptors.SerialDescriptorsKt;
import kotlinx.serialization.descriptors.StructureKind;
import kotlinx.serialization.encoding.CompositeDecoder;
import kotlinx.serialization.encoding.Decoder;
import org.junit.Test;

public class SerializationInternalsTest {
    @Test
    public void linkedHashMapDescriptorAndItsElements() {
        SerialDescriptor key = SerialDescriptorsKt.PrimitiveSerialDescriptor("k", PrimitiveKind.STRING.INSTANCE);
        SerialDescriptor value = SerialDescriptorsKt.PrimitiveSerialDescriptor("v", PrimitiveKind.INT.INSTANCE);
        LinkedHashMapDescriptor map = new LinkedHashMapDescriptor(key, value);
        assertEquals("kotlin.collections.LinkedHashMap", map.getSerialName());
        assertSame(StructureKind.MAP.INSTANCE, map.getKind());
        int seen = 0;
        // DescriptorIterable walks the map descriptor's elements in index order: the key
        // descriptor first, then the value. The final count of 2 shows there are no more.
        for (SerialDescriptor element : new DescriptorIterable(map)) {
            assertSame(seen++ == 0 ? key : value, element);
        }
        assertEquals(2, seen);
    }

    @Test
    public void objectSerializerReadsBackItsInstance() {
        Object instance = new Object();
        ObjectSerializer<Object> serializer = new ObjectSerializer<>("Obj", instance);
        assertEquals("Obj", serializer.getDescriptor().getSerialName());
        assertSame(StructureKind.OBJECT.INSTANCE, serializer.getDescriptor().getKind());
        // A structure on which every call returns null.
        CompositeDecoder structure = (CompositeDecoder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {CompositeDecoder.class}, (p, m, a) -> null);
        // Every Decoder call, beginStructure included, hands back that same empty structure.
        Decoder decoder = (Decoder) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {Decoder.class}, (p, m, a) -> structure);
        // Even with nothing to read, deserialize must return the very instance the serializer was
        // built with.
        assertSame(instance, serializer.deserialize(decoder));
    }
}
