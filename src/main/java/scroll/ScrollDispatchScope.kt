/*
 * Where ScrollState.dispatchVelocity hands an offset: it scrolls by it and returns the part used.
 */
package scroll

interface ScrollDispatchScope {
    fun dispatchScroll(offset: Long, source: Int): Long
}
