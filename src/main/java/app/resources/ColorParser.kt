/*
 * Converts a color string to an Int color inside Result, turning an unparseable string into an
 * InvalidColor failure.
 */
package app.resources

import android.graphics.Color
import app.plugin.result.Result
import onboarding.returnpush.error.ReturnPushError

fun parseColor(hexColor: String): Result<Int> {
    return try {
        Result.Success(Color.parseColor(hexColor))
    } catch (e: IllegalArgumentException) {
        // Only IllegalArgumentException becomes a Failure; any other exception reaches the caller.
        Result.Failure(ReturnPushError.InvalidColor, "Cannot parse color, invalid string $hexColor")
    }
}
