/*
 * Holds the two shared pass events and picks the paid or free one from a flag.
 */
package analytics.event.boarding

internal val boardingPassEvent = BoardingPassEvent("boarding_pass", true)
internal val freeBoardingPassEvent = BoardingPassEvent("boarding_pass_free", false)

fun fromPurchaseFlag(withPurchase: Boolean): BoardingEvent =
    if (withPurchase) boardingPassEvent else freeBoardingPassEvent
