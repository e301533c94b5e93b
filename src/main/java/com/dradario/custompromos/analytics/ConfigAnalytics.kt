/*
 * Reports config download and parsing milestones to PromoAnalytics. Start events are sent as bare
 * event names, while completion events are tracked with a parameter map built by
 * buildResultParams.
 */
@file:JvmName("ConfigAnalytics")

package com.dradario.custompromos.analytics

import com.dradario.custompromos.ConfigResponse
import java.util.Locale

fun logDownloadStarted() {
    PromoAnalytics.getInstance().send("config_download_started")
}

fun logParsingStarted() {
    PromoAnalytics.getInstance().send("config_parsing_started")
}

/**
 * The source is optional; when null, the "source" parameter is left out. Example: Source.NETWORK
 * gives source=network.
 */
fun logParsingCompleted(source: ConfigResponse.Source?, parsingResult: ParsingResult) {
    val params = buildResultParams(parsingResult)
    source?.let {
        params["source"] = it.name.lowercase(Locale.getDefault())
    }

    PromoAnalytics.getInstance().track("config_parsing_completed", params)
}

fun logDownloadCompleted(result: ParsingResult = ParsingSuccess()) {
    PromoAnalytics.getInstance().track("config_download_completed", buildResultParams(result))
}

/**
 * Example: ParsingFailure("timeout") gives success=false and failure_reason=timeout, and
 * ParsingSuccess gives only success=true.
 */
private fun buildResultParams(result: ParsingResult): MutableMap<String, String> {
    val params = mutableMapOf("success" to (result is ParsingSuccess).toString())
    if (result is ParsingFailure) {
        params["failure_reason"] = result.reason
    }

    return params
}

/**
 * Uses the default ParsingSuccess, so the tracked event carries success=true.
 */
fun logDownloadSuccess() {
    logDownloadCompleted()
}
