/*
 * An ArrayList that keeps at most one copy of each element on its add paths, using contains and so
 * equals. Duplicates are dropped quietly rather than rejected. Element replacement and indexed
 * bulk insert throw UnsupportedOperationException. Each add scans the whole list, so adding n
 * items costs quadratic time.
 */
package app.launcher;

import java.util.ArrayList;
import java.util.Collection;
import java.util.function.UnaryOperator;

public final class UniqueList<E> extends ArrayList<E> {
    public UniqueList(int initialCapacity) {
        super(initialCapacity);
    }

    public UniqueList() {
    }

    @Override
    public boolean add(E e) {
        // Returns false for an element already present, leaving the list unchanged.
        boolean added = !this.contains(e);
        if (added) {
            added = super.add(e);
        }
        return added;
    }

    @Override
    public void replaceAll(UnaryOperator<E> unaryOperator) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean addAll(Collection<? extends E> collection) {
        boolean changed = false;
        for (E element : collection) {
            // Going through add also drops repeats within the incoming collection. Adding [a, b,
            // a] to an empty list stores [a, b] and returns true.
            if (this.add(element)) {
                changed = true;
            }
        }
        return changed;
    }

    @Override
    public void add(int index, E e) {
        // A duplicate is skipped without error, so the list does not grow at that index.
        if (!this.contains(e)) {
            super.add(index, e);
        }
    }

    @Override
    public boolean addAll(int index, Collection<? extends E> collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public E set(int index, E e) {
        throw new UnsupportedOperationException();
    }
}
