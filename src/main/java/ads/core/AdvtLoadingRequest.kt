/*
 * Value bundle saying which ad type to load, for which source, and with which options.
 */
package ads.core

data class AdvtLoadingRequest(
        val advtType: AdvtType,
        val loadingSource: Advertisement.LoadingSource,
        val loadOptions: Advertisement.LoadOptions?
)
