/*
 * Serializes one fixed instance as an empty object structure. Encoding writes only the start and
 * end of the structure, and decoding reads that empty structure back and returns the constructor's
 * instance. The descriptor is built once from the serial name, with the object kind and no
 * elements.
 */
package app.launcher;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

public final class ObjectSerializer<T> implements KSerializer<T> {
    public final SerialDescriptor descriptor;
    public final T objectInstance;
    public ObjectSerializer(String serialName, T objectInstance) {
        this.objectInstance = objectInstance;
        this.descriptor = kotlinx.serialization.descriptors.SerialDescriptorsKt.buildSerialDescriptor(serialName, kotlinx.serialization.descriptors.StructureKind.OBJECT.INSTANCE, new SerialDescriptor[0], b -> kotlin.Unit.INSTANCE);
    }

    @Override
    public T deserialize(Decoder decoder) {
        // Consumes the empty structure and returns the instance given to the constructor.
        decoder.beginStructure(this.descriptor).endStructure(this.descriptor);
        return this.objectInstance;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return this.descriptor;
    }

    @Override
    public void serialize(Encoder encoder, T value) {
        // The value argument is ignored; only the empty structure is written.
        encoder.beginStructure(this.descriptor).endStructure(this.descriptor);
    }
}
