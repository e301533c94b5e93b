/*
 * Declares three read-write Boolean flags whose storage each implementer must provide.
 */
package app.consent

interface ConsentSettings {
    var wasBoardingShown: Boolean

    var wereEventsLogged: Boolean

    var wasDataMigrated: Boolean
}
