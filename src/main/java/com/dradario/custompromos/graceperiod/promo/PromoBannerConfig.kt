/*
 * Adds banner data to PromoConfig, read from the same JSON. It holds the banner_url string, a
 * sanitized form of that string used as the cache key, and a weak context reference. isCached
 * queries the cache on every read.
 */
package com.dradario.custompromos.graceperiod.promo

import android.content.Context
import com.dradario.custompromos.graceperiod.cache.PromoCache
import com.dradario.custompromos.util.sanitize
import org.json.JSONException
import org.json.JSONObject
import java.lang.ref.WeakReference

internal class PromoBannerConfig(
        jsonObject: JSONObject,
        val cache: PromoCache,
        context: Context
) : PromoConfig(jsonObject) {

    /**
     * Held weakly, so BannerPresenter skips caching once the context is gone.
     */
    val contextRef = WeakReference(context)

    val bannerUrl : String

    val hashedUrl: String

    val isCached: Boolean
        get() = cache.contains(hashedUrl)

    init {
        try {
            bannerUrl = readString(jsonObject, BANNER_URL)
        } catch (e: JSONException) {
            // Construction fails with IllegalStateException when reading banner_url throws
            // JSONException.
            throw IllegalStateException("Banner url not founded.")
        }
        hashedUrl = sanitize(bannerUrl)
    }

    companion object {
        private const val BANNER_URL = "banner_url"
    }
}
