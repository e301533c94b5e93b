package app.purchase

import app.plugin.error.ErrorCode

sealed class PurchaseError(errorCode: String) : ErrorCode.CustomError(errorCode) {
    /**
     * An argument of a purchase that has no meaning, such as an unknown legality state.
     */
    object UnknownError : PurchaseError("103")
}
