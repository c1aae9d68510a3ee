/*
 * Copies a collection into an array, treating its size only as a starting estimate: if iteration
 * yields more elements the array grows, and if it yields fewer the array is trimmed to the count
 * seen. The typed variant reuses the caller's array when it is big enough, and otherwise allocates
 * one of the same component type.
 */
package app.callshow

import java.util.Arrays

private val EMPTY_ARRAY = emptyArray<Any>()

@Suppress("UNCHECKED_CAST")
fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        return EMPTY_ARRAY as Array<Any?>
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        return EMPTY_ARRAY as Array<Any?>
    }
    var result = arrayOfNulls<Any>(size) as Array<Any?>
    var i = 0
    while (true) {
        result[i++] = iterator.next()
        if (i >= result.size) {
            if (!iterator.hasNext()) {
                return result
            }
            // Grows by about half, e.g. i = 4 gives 13 ushr 1 = 6; if that does not exceed i,
            // capacity becomes Int.MAX_VALUE - 2, or OutOfMemoryError is thrown once i reaches
            // that cap.
            var newCapacity = (i * 3 + 1) ushr 1
            if (newCapacity <= i) {
                if (i >= Int.MAX_VALUE - 2) {
                    throw OutOfMemoryError()
                }
                newCapacity = Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf(result, newCapacity) as Array<Any?>
        } else if (!iterator.hasNext()) {
            return Arrays.copyOf(result, i)
        }
    }
}

@Suppress("UNCHECKED_CAST")
fun <T> toArray(collection: Collection<*>, array: Array<T>?): Array<T> {
    if (array == null) {
        throw NullPointerException()
    }
    val size = collection.size
    if (size == 0) {
        // Empty input still marks the end with null in slot 0 of a non-empty caller array.
        if (array.isNotEmpty()) array[0] = null as T
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.isNotEmpty()) array[0] = null as T
        return array
    }
    var result: Array<T> = if (size <= array.size) {
        array
    } else {
        java.lang.reflect.Array.newInstance(
            array.javaClass.componentType, size
        ) as Array<T>
    }
    var i = 0
    while (true) {
        result[i++] = iterator.next() as T
        if (i >= result.size) {
            if (!iterator.hasNext()) {
                return result
            }
            var newCapacity = (i * 3 + 1) ushr 1
            if (newCapacity <= i) {
                if (i >= Int.MAX_VALUE - 2) {
                    throw OutOfMemoryError()
                }
                newCapacity = Int.MAX_VALUE - 2
            }
            result = Arrays.copyOf(result, newCapacity) as Array<T>
        } else if (!iterator.hasNext()) {
            // With spare room left in the caller's array, null after the last element marks the
            // end instead of copying.
            if (result === array) {
                array[i] = null as T
                return array
            }
            return Arrays.copyOf(result, i)
        }
    }
}
