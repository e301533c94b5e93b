/*
 * Turns a loosely typed argument map into an AdConfig by reading each required key through
 * obtainArgument and chaining the DataResult values with flatMap and map. The banner, rewarded and
 * native banner entries are nested maps read with ad_id and ad_enabled. The interstitial entry
 * also needs impressions_limit. Each read runs inside the previous read's flatMap, so the result
 * of one read is in scope when the next is made.
 */
package ad.config.loader

import ads.config.AdConfig
import ads.config.AdTypeConfig
import ads.config.FrequencyCappedConfig
import app.plugin.result.Result as DataResult
import app.plugin.obtainArgument

class AdConfigMapper {

    /**
     * Keys are read in the order app_id, banner_config, interstitial_config, rewarded_config,
     * native_banner_config, and AdConfig receives them positionally in that same order.
     */
    fun loadAdConfigs(arguments: Map<String, Any?>): DataResult<AdConfig> =
        obtainArgument<String>(arguments, "app_id").flatMap { appId ->
            mapConfigByKey(arguments, "banner_config").flatMap { banner ->
                arguments.getInterstitialConfig().flatMap { interstitial ->
                    mapConfigByKey(arguments, "rewarded_config").flatMap { rewarded ->
                        mapConfigByKey(arguments, "native_banner_config").map { nativeAdBanner ->
                            AdConfig(appId, banner, interstitial, rewarded, nativeAdBanner)
                        }
                    }
                }
            }
        }

    /**
     * Reuses the base id and enabled values and adds the Int impressions_limit, e.g. {ad_id: "x",
     * ad_enabled: true, impressions_limit: 3} gives FrequencyCappedConfig("x", true, 3).
     */
    private fun Map<String, Any?>.getInterstitialConfig(): DataResult<FrequencyCappedConfig> =
        loadConfigResult(this, "interstitial_config").flatMap { arguments ->
            arguments.mapBaseAdvtConfig().flatMap { baseAdvtConfig ->
                obtainArgument<Int>(arguments, "impressions_limit").map { impressionLimit ->
                    FrequencyCappedConfig(
                        baseAdvtConfig.id,
                        baseAdvtConfig.isEnabled(),
                        impressionLimit
                    )
                }
            }
        }

    private fun mapConfigByKey(map: Map<String, Any?>, key: String): DataResult<AdTypeConfig> =
        loadConfigResult(map, key).flatMap { arguments ->
            arguments.mapBaseAdvtConfig()
        }

    private fun Map<String, Any?>.mapBaseAdvtConfig(): DataResult<AdTypeConfig> =
        obtainArgument<String>(this, "ad_id").flatMap { adId ->
            obtainArgument<Boolean>(this, "ad_enabled").map { adEnabled ->
                AdTypeConfig(adId, adEnabled)
            }
        }

    /**
     * The type argument is inferred from the return type, so the entry under key is requested as a
     * Map<String, Any?>.
     */
    private fun loadConfigResult(map: Map<String, Any?>, key: String): DataResult<Map<String, Any?>> =
        obtainArgument(map, key)

}
