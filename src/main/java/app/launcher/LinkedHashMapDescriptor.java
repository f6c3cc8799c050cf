/*
 * A map descriptor named kotlin.collections.LinkedHashMap, built from the given key and value
 * descriptors.
 */
package app.launcher;

import kotlinx.serialization.descriptors.SerialDescriptor;

public final class LinkedHashMapDescriptor extends MapLikeDescriptor {
    public LinkedHashMapDescriptor(SerialDescriptor keyDescriptor, SerialDescriptor valueDescriptor) {
        super("kotlin.collections.LinkedHashMap", keyDescriptor, valueDescriptor, null);
    }

}
