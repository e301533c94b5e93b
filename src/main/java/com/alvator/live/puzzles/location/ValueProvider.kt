/*
 * Exposes the string value that an enum entry is matched against.
 */
package com.alvator.live.puzzles.location

interface ValueProvider {
    val value: String
}
