/*
 * The axis a ScrollState scrolls along.
 */
package scroll

enum class Orientation { Vertical, Horizontal }
