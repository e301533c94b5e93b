/*
 * Marks a purchase's legality; completions marked FAKE are not logged as real purchases.
 */
package purchase

enum class LegalityState {
    NOT_DETECTED,
    FAKE,
    LEGAL
}
