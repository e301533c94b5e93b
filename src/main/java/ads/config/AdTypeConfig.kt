/*
 * Basic per-ad-type settings: a unit id and an enabled flag.
 */
package ads.config

open class AdTypeConfig(val id: String, private val enabled: Boolean) {

    fun isEnabled(): Boolean {
        return enabled
    }
}
