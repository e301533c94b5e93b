/*
 * Holds one shared AnalyticsSink that forwards to a configurable sink: setSink replaces the shared
 * instance, and getInstance lazily creates one without a sink, whose calls are dropped.
 */
package com.dradario.custompromos.analytics;

import android.util.Log;

import java.util.Map;

public class PromoAnalytics implements AnalyticsSink {

    private static PromoAnalytics instance;
    private AnalyticsSink sink;

    private PromoAnalytics(AnalyticsSink sink) {
        this.sink = sink;
    }

    /**
     * References obtained earlier from getInstance keep the old sink, since a new instance
     * replaces the old one rather than updating it.
     */
    public static void setSink(AnalyticsSink sink) {
        PromoAnalytics.instance = new PromoAnalytics(sink);
    }

    @Override
    public void send(String event) {
        if (sink != null) {
            sink.send(event);
        }
    }

    public static PromoAnalytics getInstance() {
        if (instance == null) {
            instance = new PromoAnalytics(null);
        }
        return instance;
    }

    @Override
    public void track(String tag, Map<String, String> params) {
        Log.d("PromoAnalytics", "TAG:" + tag + " PARAMS: " + params.values());
        if (sink != null) {
            sink.track(tag, params);
        }
    }

}
