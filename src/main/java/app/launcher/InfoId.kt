package app.launcher

class InfoId(@JvmField val group: Int, @JvmField val index: Int) {

    /**
     * Index sits in the upper 16 bits: group 5, index 1 gives 65541. Also serves as hashCode.
     */
    fun packedValue(): Int {
        return group + (index shl 16)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (javaClass != other?.javaClass) {
            return false
        }
        other as InfoId
        if (group != other.group) {
            return false
        }
        return index == other.index
    }

    override fun hashCode(): Int {
        return packedValue()
    }

    override fun toString(): String {
        return "$group|$index"
    }

    companion object
}
