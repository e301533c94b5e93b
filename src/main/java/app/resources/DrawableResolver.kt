/*
 * Looks up a drawable resource id by name in the app's own package, and returns a typed failure
 * when no such drawable exists.
 */
package app.resources

import android.content.Context
import app.plugin.result.Result
import onboarding.returnpush.error.ReturnPushError

fun Context.resolveDrawableResId(
    resourcesIconName: String
): Result<Int> {
    val resId = resources.getIdentifier(
        resourcesIconName,
        "drawable",
        packageName
    )
    // getIdentifier returns 0 when no resource matches the name and type.
    return if (resId != 0) {
        Result.Success(resId)
    } else {
        Result.Failure(ReturnPushError.DrawableNotFound, "Drawable with $resourcesIconName icon name was not found!")
    }
}
