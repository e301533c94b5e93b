package com.dradario.plugins.localnotifications.util

import android.graphics.Color
import com.dradario.plugins.localnotifications.result.ResultFailure as Failure
import com.dradario.plugins.localnotifications.result.DataResult as Result

/**
 * Turns the IllegalArgumentException from Color.parseColor (or, for an empty string, its
 * StringIndexOutOfBoundsException) into failure code "104" instead of letting it propagate.
 */
internal fun parseHexColor(hexColor: String): Result<Int> {
    return try {
        Result.Success(Color.parseColor(hexColor))
    } catch (e: RuntimeException) {
        Result.FailureResult(
            Failure(
                "104",
                "Cannot parse color, invalid string $hexColor"
            )
        )
    }
}
