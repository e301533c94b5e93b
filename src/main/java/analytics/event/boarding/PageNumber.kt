/*
 * Wraps a page number and throws IllegalArgumentException unless it is positive.
 */
package analytics.event.boarding

class PageNumber(val value: Int) {

    init {
        require(value > 0) {

            "Page numbers should be 1,2,3...N. Current value is $value"
        }
    }
}
