/*
 * Successful parsing outcome, which analytics reports as success=true with no reason.
 */
package com.dradario.custompromos.analytics

class ParsingSuccess: ParsingResult()
