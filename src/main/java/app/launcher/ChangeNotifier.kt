/*
 * Passes each value given to update to every registered listener, in the order the listeners were
 * added.
 */
package app.launcher

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Tells its listeners of each value it is given, such as the key of a look setting that changed.
 */
class ChangeNotifier<T> {
    @JvmField
    val pending = AtomicBoolean()
    private val listeners = ArrayList<ChangeListener<T>>()

    fun update(value: T) {
        // Iterates over a copy, so a listener can add or remove listeners during the call without
        // a ConcurrentModificationException.
        ArrayList(listeners).forEach { it.onChange(value) }
    }

    fun addListener(listener: ChangeListener<T>) {
        listeners.add(listener)
    }

    fun removeListener(listener: ChangeListener<T>) {
        listeners.remove(listener)
    }
}

fun interface ChangeListener<T> {
    fun onChange(value: T)
}
