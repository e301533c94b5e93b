/*
 * Closed set of ad failures, each with a fixed readable message except Custom, whose text comes
 * from the caller. Only the first five cases also implement AdvtErrorMarker, so a type check on
 * that interface singles them out.
 */
package ads.core

sealed class AdvtError(open val message: String) {
    data class Custom(override val message: String) : AdvtError(message), AdvtErrorMarker
    object UnknownError : AdvtError("Unknown error."), AdvtErrorMarker
    object InvalidStateError : AdvtError("Unable to serve ad due to invalid internal state."), AdvtErrorMarker
    object NetworkError : AdvtError("Network error."), AdvtErrorMarker
    object NoAdsError : AdvtError("No ads found."), AdvtErrorMarker
    object SdkNotInitializedError : AdvtError("Sdk is not initialized.")
    object AdvtInactiveError : AdvtError("Advt is no active.")
    object ImpressionLimitError : AdvtError("Advt impression limit is exceeded.")
}
