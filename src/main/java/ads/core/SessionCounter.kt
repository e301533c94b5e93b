package ads.core

/**
 * Supplies the current session number; AdManager starts a new interstitial count when it changes.
 */
interface SessionCounter {
    fun count(): Int
}
