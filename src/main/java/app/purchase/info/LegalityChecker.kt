/*
 * Reads the legalityState string argument and turns it into a LegalityState, returning the
 * lookup's Failure unchanged when the argument cannot be obtained.
 */
package app.purchase.info

import app.plugin.result.Result
import app.plugin.result.success
import app.purchase.PurchaseError
import purchase.LegalityState
import app.plugin.obtainArgument

class LegalityChecker {

    fun checkLegality(arguments: Map<String, Any?>): Result<LegalityState> =
        obtainArgument<String>(arguments, "legalityState")
            .flatMap { legalityState ->
                when (legalityState) {
                    "legal" -> LegalityState.LEGAL
                    "fake" -> LegalityState.FAKE
                    "notDetected" -> LegalityState.NOT_DETECTED
                    else -> null
                }
                    ?.let { state -> success(state) }
                    ?: Result.Failure(
                        PurchaseError.UnknownError,
                        "Undefined legalityState: $legalityState"
                    )
            }
}
