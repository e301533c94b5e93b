/*
 * Unless the cache already holds this banner's HTML, construction starts an HTTP GET for the
 * banner URL on the io scheduler. The response body is saved under the hashed URL, but only while
 * the config's weak context reference still holds a context. Load errors are only logged.
 * handleShow does nothing for banners.
 */
package com.dradario.custompromos.graceperiod.presentation

import android.app.Activity
import android.content.Context
import android.util.Log
import com.dradario.custompromos.config.loader.http.HttpConfigSource
import com.dradario.custompromos.graceperiod.promo.PromoBannerConfig
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import okhttp3.Request

internal class BannerPresenter(
        config: PromoBannerConfig
) : PresenterBase<PromoBannerConfig>(config) {

    override fun handleShow(activity: Activity, orientation: Int) {
    }

    private fun cacheBannerHtml(html: String) = config.cache.save(config.hashedUrl, html)

    /**
     * apply returns the context, and caching happens as a side effect. If the context has been
     * collected, the result is null and nothing is saved.
     */
    private fun resolveContext(html: String) : Context? =
            config.contextRef.get()?.apply { cacheBannerHtml(html) }

    private fun loadHtmlBanner() {
        val url = config.bannerUrl
        Log.d(tag, "Start loading html banner from $url.")
        HttpConfigSource.create(
                Request.Builder()
                        .url(url)
                        .get()
                        .build(),
                OkHttpClient()
        )
                .subscribeOn(Schedulers.io())
                .subscribe(
                        { it.body?.let { resolveContext(it) } },
                        { Log.e(tag, "Error has occurred during loading html banner from $url", it) }
                )
    }

    companion object {
        private val tag = BannerPresenter::class.java.simpleName ?: ""
    }

    /**
     * Runs during construction, so the download begins as soon as the presenter is built.
     */
    init {
        if (!config.isCached)
            loadHtmlBanner()
    }
}
