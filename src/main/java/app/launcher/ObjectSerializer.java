package app.launcher;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

/**
 * Serializer for a singleton object: nothing is written or read except an empty structure.
 */
public final class ObjectSerializer<T> implements KSerializer<T> {
    public final SerialDescriptor descriptor;
    public ObjectSerializer(String serialName, T objectInstance) {
        // No element descriptors, because an object kind carries no fields to encode.
        this.descriptor = CoroutineHelper.buildSerialDescriptor(serialName, SerialKinds.ObjectKind.INSTANCE, new SerialDescriptor[0], null, 8);
    }

    @Override
    public T deserialize(Decoder decoder) {
        // Consumes the empty structure and always returns UnitObject.INSTANCE, not the instance
        // given to the constructor.
        decoder.beginStructure(this.descriptor).endStructure(this.descriptor);
        return (T) UnitObject.INSTANCE;
    }

    @Override
    public SerialDescriptor getDescriptor() {
        return this.descriptor;
    }

    @Override
    public void serialize(Encoder encoder, T value) {
        encoder.beginStructure(this.descriptor).endStructure(this.descriptor);
    }
}
