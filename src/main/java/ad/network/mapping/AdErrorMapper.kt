/*
 * Translates MoPub error codes into AdvtError values. Connection-related codes, including
 * NETWORK_NO_FILL, become NetworkError, and any unlisted code becomes Custom carrying the code's
 * string form.
 */
package ad.network.mapping

import ads.core.AdvtError
import com.mopub.mobileads.MoPubErrorCode

internal fun MoPubErrorCode.mapToAdvtError(): AdvtError {
    return when (this) {
        MoPubErrorCode.NO_FILL -> AdvtError.NoAdsError
        MoPubErrorCode.NETWORK_INVALID_STATE,
        MoPubErrorCode.NETWORK_NO_FILL,
        MoPubErrorCode.NETWORK_TIMEOUT,
        MoPubErrorCode.NO_CONNECTION -> AdvtError.NetworkError
        MoPubErrorCode.INTERNAL_ERROR -> AdvtError.InvalidStateError
        MoPubErrorCode.UNSPECIFIED -> AdvtError.UnknownError
        else -> AdvtError.Custom("${this}")
    }
}
