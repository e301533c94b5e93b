/*
 * Turns the "segments" object of a JSON config into the list of segment names whose conditions
 * hold on this device, and reports that list to analytics. createLoader builds the
 * SegmentsDependencies from the core dependencies. parse then evaluates each named segment through
 * ConditionEvaluator, using the config's country-code parameter when present and the device
 * country otherwise. A config without a usable "segments" object yields StringListProvider.EMPTY.
 */
package com.dradario.custompromos.segments;

import com.dradario.custompromos.Module;
import com.dradario.custompromos.analytics.AnalyticsSink;
import com.dradario.custompromos.analytics.Logger;
import com.dradario.custompromos.configuration.ConfigurationResult;
import com.dradario.custompromos.config.StringListProvider;
import com.dradario.custompromos.di.PromoDependencies;
import com.dradario.custompromos.segments.condition.ConditionEvaluator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class SegmentsModule extends Module<ConfigurationResult, StringListProvider, SegmentsDependencies> {

    @Override
    protected StringListProvider parse(JSONObject config, SegmentsDependencies deps, ConfigurationResult args) {
        PromoDependencies sdk = deps.getCore();
        Logger logger = sdk.getLogger();
        try {
            JSONObject segmentsNode = config.getJSONObject("segments");
            List<String> segments = parseSegments(segmentsNode, args, deps);
            logger.debug("SegmentsModule", "current segments : " + segments);

            StringListProvider result = new SegmentList(segments);
            saveSegments(sdk.getAnalytics(), segments);
            logger.debug("SegmentsModule", "result : " + result);

            return result;
        } catch (JSONException e) {
            // This also catches a JSONException thrown during evaluation, such as a segment whose
            // value is not an object, so one malformed segment empties the whole result.
            logger.error("SegmentsModule", "Can't find segments in config");
            return StringListProvider.EMPTY;
        }
    }

    @Override
    protected Callable<SegmentsDependencies> createLoader(final Callable<PromoDependencies> provider) {
        return new Callable<SegmentsDependencies>() {
            @Override
            public SegmentsDependencies call() {
                try {
                    return new SegmentsDependenciesImpl(provider.call());
                } catch (Exception e) {
                    // The anonymous call() declares no checked exception, so any failure from the
                    // core provider is rethrown wrapped in a RuntimeException.
                    throw new RuntimeException(e);
                }
            }
        };
    }

    private List<String> parseSegments(JSONObject segments, ConfigurationResult args, SegmentsDependencies deps) throws JSONException {
        return new ConditionEvaluator(args, deps)
                .evaluateAll(segments, resolveCountryCode(args.getParams(), deps));
    }

    private String resolveCountryCode(Map<String, String> args, SegmentsDependencies dependencies) {
        String fromConfig = args.get("country-code");
        // For example, params {"country-code":"DE"} give "DE" even on a device set to another
        // country; with no such key, the device country is used.
        return fromConfig == null ? dependencies.getCountry() : fromConfig;
    }
    private void saveSegments(AnalyticsSink analytics, List<String> segments) {
        // Each segment becomes a key with an empty value, so duplicates collapse: [a, b, a] is
        // tracked as {a:"", b:""}.
        Map<String, String> result = new HashMap<>();
        for (String segment : segments) {
            result.put(segment, "");
        }
        analytics.track("segments", result);
    }
}
