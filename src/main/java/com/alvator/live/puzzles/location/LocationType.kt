/*
 * Names the two location kinds a puzzle URI scheme can select.
 */
package com.alvator.live.puzzles.location

enum class LocationType(override val value: String) : ValueProvider {
    FILE("file"),
    ASSETS("assets")
}
