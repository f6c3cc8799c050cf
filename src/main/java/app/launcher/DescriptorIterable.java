/*
 * A read-only iterable over a serial descriptor's element descriptors. Each iterator() call
 * returns a fresh DescriptorIterator, so several passes can run independently.
 */
package app.launcher;

import java.util.Iterator;

import kotlinx.serialization.descriptors.SerialDescriptor;

public final class DescriptorIterable implements Iterable<SerialDescriptor>, kotlin.jvm.internal.markers.KMappedMarker {
    public final SerialDescriptor descriptor;

    public DescriptorIterable(SerialDescriptor descriptor) {
        this.descriptor = descriptor;
    }

    @Override
    public final Iterator<SerialDescriptor> iterator() {
        return new DescriptorIterator(this);
    }
}
