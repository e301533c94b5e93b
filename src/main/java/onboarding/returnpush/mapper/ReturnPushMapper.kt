/*
 * Builds an OnboardingNotification tied to the application from a Flutter argument map. Fields are
 * read in a fixed order: icon name, title, body, then hex color. Each step is chained by flatMap,
 * so the first failed lookup or conversion becomes the whole result.
 */
package onboarding.returnpush.mapper

import android.app.Application
import app.plugin.result.Result as DataResult
import com.dradario.onboarding.notification.activitycallbacks.OnboardingNotification
import app.resources.parseColor
import app.resources.resolveDrawableResId
import app.plugin.obtainArgument

class ReturnPushMapper(private val application: Application) {

    /**
     * Reads the color string and converts it to an Int with parseColor.
     */
    private fun getHexColor(arguments: Map<String, Any>): DataResult<Int> {
        return obtainArgument<String>(arguments, "return_push_hex_color").flatMap(::parseColor)
    }

    private fun getIconResId(arguments: Map<String, Any>): DataResult<Int> {
        // The resource name becomes a drawable id through resolveDrawableResId; its failure passes
        // through.
        return obtainArgument<String>(arguments, "return_push_icon_res_name").flatMap(application::resolveDrawableResId)
    }

    fun mapArguments(arguments: Map<String, Any>): DataResult<OnboardingNotification> {
        // The icon is resolved first. So when both the icon name and the color are bad, the icon
        // failure is the one returned.
        return getIconResId(arguments).flatMap { iconResId ->
            obtainArgument<String>(arguments, "return_push_title").flatMap { title ->
                obtainArgument<String>(arguments, "return_push_body").flatMap { body ->
                    getHexColor(arguments).map { color ->
                        OnboardingNotification(
                            context = application,
                            iconResId = iconResId,
                            title = title,
                            text = body,
                            color = color
                        )
                    }
                }
            }
        }
    }
}
