/*
 * A sealed error family for the ad config loader; only an unknown-failure object is defined here.
 */
package ad.config.loader

import app.plugin.error.ErrorCode

/**
 * AdConfig failures.
 *
 */
sealed class AdConfigFailure(message: String) : ErrorCode.CustomError(message) {

    object UnknownFailure : AdConfigFailure("666")
}
