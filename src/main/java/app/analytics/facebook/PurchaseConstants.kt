/*
 * Zero price and USD currency used when logging trial purchases.
 */
package app.analytics.facebook

import java.math.BigDecimal
import java.util.Currency

val zeroAmount = BigDecimal.ZERO
val currency = Currency.getInstance("USD")
