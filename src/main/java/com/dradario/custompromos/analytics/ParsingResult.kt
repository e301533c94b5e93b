/*
 * Sealed base for parsing outcomes that analytics turns into event parameters.
 */
package com.dradario.custompromos.analytics

sealed class ParsingResult
