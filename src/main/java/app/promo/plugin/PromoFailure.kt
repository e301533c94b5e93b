/*
 * Defines the fixed set of error codes the plugin reports to Dart when feature, segment or
 * purchase-item requests fail.
 */
package app.promo.plugin

import app.plugin.error.ErrorCode

internal sealed class PromoFailure(code: String) : ErrorCode.CustomError(code) {
    object FeatureParsingFailure : PromoFailure("666")

    object SegmentsFailure : PromoFailure("668")

    object PurchaseItemsFailure : PromoFailure("667")
}
