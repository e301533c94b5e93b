/*
 * Declares read-only Boolean properties for analytics-storage and ad-storage consent.
 */
package app.consent

class ConsentDefaults {
    val isAnalyticsStorageGranted: Boolean
        get() = throw NullPointerException()

    val isAdStorageGranted: Boolean
        get() = throw NullPointerException()
}
