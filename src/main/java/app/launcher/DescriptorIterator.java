/*
 * Walks a descriptor's element descriptors in index order by counting down how many elements are
 * left.
 */
package app.launcher;

import java.util.Iterator;

import kotlinx.serialization.descriptors.SerialDescriptor;

public final class DescriptorIterator implements Iterator<SerialDescriptor>,kotlin.jvm.internal.markers.KMappedMarker{
    public final DescriptorIterable iterable;
    public int index;

    public DescriptorIterator(DescriptorIterable wrapper) {
        iterable = wrapper;
        // index holds the number of elements still to return. It starts at the full count, so a
        // descriptor with no elements yields nothing.
        index = wrapper.descriptor.getElementsCount();
    }

    @Override
    public boolean hasNext(){
        return index > 0;
    }


    @Override
    public SerialDescriptor next() {
        SerialDescriptor descriptor = iterable.descriptor;
        // The position is the count minus the remaining number, and then the remaining number
        // drops. With 3 elements, indices 0, 1 and 2 are returned in turn.
        return descriptor.getElementDescriptor(descriptor.getElementsCount() - index --);
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
