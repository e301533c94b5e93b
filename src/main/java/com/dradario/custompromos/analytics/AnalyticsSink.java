/*
 * Defines a receiver for analytics events, which are either tracked with a tag and string
 * parameters or sent by tag alone, and NO_OP, which discards both.
 */
package com.dradario.custompromos.analytics;

import java.util.Map;

public interface AnalyticsSink {

    void track(String tag, Map<String, String> params);

    void send(String tag);

    final AnalyticsSink NO_OP = new AnalyticsSink() {
        @Override
        public void track(String tag, Map<String, String> params) {
        }

        @Override
        public void send(String tag) {
        }
    };
}
