/*
 * Copies a collection into an array, treating size() only as a first guess and following the
 * iterator for the real count. The buffer is trimmed if fewer elements arrive, or grown by about
 * half when more arrive, capped at 2147483645. The no-argument form returns the shared EMPTY array
 * for empty input. The other form reuses the caller's array when it fits and otherwise allocates
 * one of the same component type.
 */
package app.launcher

import java.util.Arrays
import java.lang.reflect.Array as ReflectArray

/**
 * Shared zero-length result, so every empty collection gets the same instance.
 */
@JvmField
val EMPTY: Array<Any?> = arrayOfNulls(0)

fun Collection<*>.toArray(): Array<Any?> {
    val count = size
    if (count != 0) {
        val iterator = iterator()
        if (iterator.hasNext()) {
            var result = arrayOfNulls<Any>(count)
            var i = 0
            while (true) {
                val next = i + 1
                result[i] = iterator.next()
                if (next >= result.size) {
                    if (!iterator.hasNext()) {
                        return result
                    }
                    // The collection yielded more elements than its size reported: grow by half.
                    var newSize = (next * 3 + 1) ushr 1
                    // Example: next=10 gives 31 ushr 1 = 15. If next*3+1 overflows, newSize lands
                    // at or below next, so it is clamped to the cap, or OutOfMemoryError is thrown
                    // once next has reached it.
                    if (newSize <= next) {
                        if (next >= 2147483645) {
                            throw OutOfMemoryError()
                        }
                        newSize = 2147483645
                    }
                    result = Arrays.copyOf(result, newSize)
                } else if (!iterator.hasNext()) {
                    // Fewer elements than size reported: trim to the count actually written.
                    return Arrays.copyOf(result, next)
                }
                i = next
            }
        }
    }
    return EMPTY
}

fun Collection<*>.toArray(array: Array<Any?>): Array<Any?> {
    val count = size
    if (count == 0) {
        if (array.isNotEmpty()) {
            // The null after the last element marks the end, as the Collection.toArray(T[])
            // contract asks.
            array[0] = null
        }
        return array
    }
    val iterator = iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) {
            array[0] = null
        }
        return array
    }
    @Suppress("UNCHECKED_CAST")
    var result = if (count <= array.size) {
        array
    } else {
        // The new array keeps the runtime component type of the caller's array.
        ReflectArray.newInstance(array.javaClass.componentType, count) as Array<Any?>
    }
    var i = 0
    while (true) {
        val next = i + 1
        result[i] = iterator.next()
        if (next >= result.size) {
            if (!iterator.hasNext()) {
                return result
            }
            // The collection yielded more elements than its size reported: grow by half.
            var newSize = (next * 3 + 1) ushr 1
            if (newSize <= next) {
                if (next >= 2147483645) {
                    throw OutOfMemoryError()
                }
                newSize = 2147483645
            }
            result = Arrays.copyOf(result, newSize)
        } else if (!iterator.hasNext()) {
            if (result === array) {
                // next is below size here, so a null end marker follows the elements instead of
                // trimming.
                array[next] = null
                return array
            }
            return Arrays.copyOf(result, next)
        }
        i = next
    }
}
