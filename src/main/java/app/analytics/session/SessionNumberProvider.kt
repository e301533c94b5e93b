/*
 * Supplies the current session number to attach to analytics events.
 */
package app.analytics.session

interface SessionNumberProvider {
    fun getSessionNumber() : Int
}
