/*
 * Lets a call chain wrap an Analyst by passing it to a lambda that builds the wrapper.
 */
package analytics.base

import analytics.Analyst

fun <R : Analyst> Analyst.wrapWith(wrapper: Analyst.() -> R) = wrapper(this)
