/*
 * Failed parsing outcome whose reason analytics reports as failure_reason.
 */
package com.dradario.custompromos.analytics

class ParsingFailure(val reason: String): ParsingResult()
