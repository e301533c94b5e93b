package app.consent

/**
 * Each consent flag is read and written independently of the others.
 */
interface ConsentSettings {
    var isAdStorage: Boolean

    var isAnalyticsStorage: Boolean

    var isAdPersonalization: Boolean
}
