/*
 * Generic ad lifecycle event whose name joins the ad type's value and a lifecycle label. For
 * example, a FAILED_TO_LOAD event gets a name ending in _failed_to_load.
 */
package ads.analytics

import ads.core.AdvtError
import ads.core.AdvtType

class CommonAdEvent(
    advtType: AdvtType,
    type: CommonAdEventType,
    private val error: AdvtError?,
) : AdEvent {
    override val name: String = "advt_${advtType.value}_${type.label}"
    /**
     * Null when no error was given; otherwise a single error entry holding the error message.
     */
    override val params by lazy {
        error?.let { mapOf("error" to it.message) }
    }

    override fun toString(): String = "CommonAdEvent(eventName='$name', params='$params')"

    enum class CommonAdEventType(val label: String) {
        LOADED("loaded"),
        OPENED("opened"),
        CLOSED("closed"),
        CLICKED("clicked"),
        FAILED_TO_SHOW("failed_to_show"),
        FAILED_TO_LOAD("failed_to_load"),
    }
}
