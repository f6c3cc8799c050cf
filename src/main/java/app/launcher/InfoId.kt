/*
 * Identifies an item by an id and a type. Two InfoIds are equal only when both fields match, and
 * the hash is packedValue, so equal ids always hash alike.
 */
package app.launcher

class InfoId(@JvmField val id: Int, @JvmField val type: Int) {

    /**
     * Type sits in the upper 16 bits: id 5, type 1 gives 65541. Also serves as hashCode.
     */
    fun packedValue(): Int {
        return id + (type shl 16)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // The exact class must match, so a subclass instance never equals an InfoId.
        if (javaClass != other?.javaClass) {
            return false
        }
        other as InfoId
        if (id != other.id) {
            return false
        }
        return type == other.type
    }

    override fun hashCode(): Int {
        return packedValue()
    }

    override fun toString(): String {
        return "$id|$type"
    }

    companion object
}
