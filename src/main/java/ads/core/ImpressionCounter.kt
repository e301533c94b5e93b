package ads.core

/**
 * Supplies an impression count; what gets counted is left to implementations.
 */
interface ImpressionCounter {
    fun count(): Int
}
