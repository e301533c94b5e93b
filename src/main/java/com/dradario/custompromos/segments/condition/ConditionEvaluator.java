/*
 * Evaluates the segment definitions of a config. Each top-level entry names a segment and holds a
 * JSON object of conditions, and the segment is kept when the FeatureToggle built from it is
 * enabled. createCondition classifies each key and value through ConditionType and builds a
 * matching condition. Its inputs come from device facts in SegmentsDependencies, purchase sets
 * from the ConfigurationResult, or session and install data. Nested objects recurse through
 * evaluateComposite into a ConditionGroup. groupNames is filled as segments are read, so the
 * instance keeps state between calls.
 */
package com.dradario.custompromos.segments.condition;

import android.text.TextUtils;

import com.dradario.custompromos.analytics.Logger;
import com.dradario.custompromos.configuration.ConfigurationResult;
import com.dradario.custompromos.config.FeatureToggle;
import com.dradario.custompromos.promo.prefs.PrefsPromoRegistry;
import com.dradario.custompromos.segments.SegmentsDependencies;
import com.dradario.custompromos.segments.condition.comparator.LongComparator;
import com.dradario.custompromos.segments.condition.parser.ComparatorParser;
import com.dradario.custompromos.segments.condition.parser.DateValueParser;
import com.dradario.custompromos.segments.condition.parser.LongValueParser;
import com.dradario.custompromos.segments.condition.parser.SessionDayFactory;
import com.dradario.custompromos.segments.condition.parser.SessionDurationFactory;
import com.dradario.custompromos.segments.condition.version.Version;
import com.dradario.custompromos.util.DeviceInfo;
import com.dradario.custompromos.util.InstallTime;
import com.dradario.custompromos.util.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConditionEvaluator {

    /**
     * Maps a segment name to its group_name. evaluateAll fills it before that segment's conditions
     * are built, and entries remain across calls on this instance.
     */
    private final Map<String, String> groupNames = new HashMap<>();
    private final ComparatorParser comparatorParser = new ComparatorParser();
    private final LongValueParser longValueParser = new LongValueParser();

    private final SegmentsDependencies dependencies;
    private final ConfigurationResult config;
    private final Logger logger;

    /**
     * A preferences-backed registry, read here only for the session counter.
     */
    private final PrefsPromoRegistry promoRegistry;

    public ConditionEvaluator(ConfigurationResult config,
                              SegmentsDependencies core) {
        dependencies = core;
        this.config = config;
        logger = core.getCore().getLogger();
        promoRegistry = new PrefsPromoRegistry(core.getContext());
    }

    /**
     * Looks up the group by the key it is given; when no group_name was recorded, null goes to
     * getPercent.
     */
    private int resolvePercent(String conditionKey) {
        final String groupName = groupNames.get(conditionKey);
        return dependencies.getPercent(groupName);
    }

    /**
     * Counts days from the normalized install time and adds one, so the install day is day 1. When
     * toDays gives 0 the comparator sees 1, and when it gives 2 it sees 3.
     */
    private ComparatorCondition daysFromInstall(String json) {

        long installTime = InstallTime.getInstallTimeMillis(dependencies.getContext());
        long days = TimeUtils.normalize(installTime);

        long currentTime = System.currentTimeMillis();
        long diff = currentTime - days;
        long currentInstallDay = TimeUtils.toDays(diff) + 1;

        final LongComparator comparator = comparatorParser.parse(json, longValueParser);
        return new ComparatorCondition(currentInstallDay, comparator);
    }

    /**
     * Unlike daysFromInstall, there is no normalization and no +1: the comparator sees exactly
     * what toDays returns for the raw gap.
     */
    private ComparatorCondition daysFromPreviousSession(String json) {
        long previousSession = DeviceInfo.getPreviousSessionTime(dependencies.getContext());
        long currentTime = System.currentTimeMillis();
        long diff = currentTime - previousSession;
        long currentSessionDays = TimeUtils.toDays(diff);
        final LongComparator comparator = comparatorParser.parse(json, longValueParser);
        return new ComparatorCondition(currentSessionDays, comparator);
    }

    /**
     * The comparator is built with DateValueParser instead of the plain long parser and is checked
     * against the stored install date.
     */
    private ComparatorCondition installDate(String json) {
        final LongComparator comparator = comparatorParser.parse(json, new DateValueParser());
        return new ComparatorCondition(DeviceInfo.getInstallDate(dependencies.getContext()), comparator);
    }

    private ComparatorCondition sessionCount(String json) {
        final long sessionCount = promoRegistry.sessionCounter().getValue();
        final LongComparator comparator = comparatorParser.parse(json, longValueParser);
        return new ComparatorCondition(sessionCount, comparator);
    }

    /**
     * Segments are visited in JSONObject key order and kept in that order. getJSONObject throws
     * JSONException for a segment whose value is not an object, which ends the whole evaluation
     * instead of skipping that segment.
     */
    public List<String> evaluateAll(JSONObject json, String countryCode) throws JSONException {
        Iterator<String> iterator = json.keys();
        List<String> applied = new ArrayList<>();
        while (iterator.hasNext()) {
            String name = iterator.next();
            JSONObject currentJson = json.getJSONObject(name);

            // optString returns an empty string when group_name is absent, so only present,
            // non-empty names are recorded.
            String groupName = currentJson.optString("group_name");
            if (!TextUtils.isEmpty(groupName)) {
                groupNames.put(name, groupName);
            }
            // The segment name serves both as the condition key and as the group lookup key. An
            // object value makes it a composite, unless the name is one of the keywords
            // ConditionType matches first.
            FeatureToggle current = createCondition(name, currentJson.toString(), countryCode, name);

            boolean isEnabled = current.isEnabled();
            if (isEnabled) {
                applied.add(name);
            }

            logger.debug("CONDITION", "RESULT: " + isEnabled);
        }

        return applied;
    }

    private void logUnknown() {
        logger.debug("CONDITION", " UNKNOWN");
    }

    /**
     * key picks the condition type; conditionKey is the name that percent conditions look up in
     * groupNames. Only JSONException becomes an UnknownCondition. A non-numeric percent makes
     * Integer.valueOf throw NumberFormatException, which propagates to the caller.
     */
    private FeatureToggle createCondition(String key, String jsonValue, String detectedCountryCode, String conditionKey) {
        ConditionType type = ConditionType.fromKeyAndJson(key, jsonValue);
        try {
            switch (type) {
                case PERCENT_FROM: {
                    final int percent = resolvePercent(conditionKey);
                    logCondition(type, String.valueOf(percent), jsonValue);
                    return new PercentFromCondition(percent, Integer.valueOf(jsonValue));
                }
                // percent_to and percent build the same PercentCondition; only percent_from builds
                // a different one.
                case PERCENT_TO:
                case PERCENT: {
                    final int percent = resolvePercent(conditionKey);
                    logCondition(type, String.valueOf(percent), jsonValue);
                    return new PercentCondition(percent, Integer.valueOf(jsonValue));
                }
                case LANGUAGE: {
                    // parseList accepts an array or a single value: ["en","de"] gives [en, de],
                    // and en gives [en].
                    logCondition(type, dependencies.getLanguage(), Arrays.toString(parseList(jsonValue).toArray()));
                    return new StringListCondition(dependencies.getLanguage(), parseList(jsonValue));
                }
                case REGION: {
                    logCondition(type, detectedCountryCode, Arrays.toString(parseList(jsonValue).toArray()));
                    // Uses the country code passed in, which SegmentsModule takes from the config
                    // parameters when present, rather than the device country.
                    return new RegionCondition(detectedCountryCode, parseList(jsonValue));
                }
                case PLATFORM: {
                    logCondition(type, dependencies.getDeviceType().name(), jsonValue);
                    return new PlatformCondition(dependencies.getDeviceType().name(), jsonValue);
                }
                case NEW_USER_IN_VERSION: {
                    logCondition(type, Arrays.toString(dependencies.getInstalledVersions().toArray()), jsonValue);
                    return new NewUserInVersionCondition(dependencies.getInstalledVersions(), new Version(jsonValue));
                }
                case VERSION_EQUALS: {
                    logCondition(type, dependencies.getVersion().toString(), jsonValue);
                    return new VersionEqualsCondition(dependencies.getVersion(), new Version(jsonValue));
                }
                case VERSION_GREATER_OR_EQUALS: {
                    logCondition(type, dependencies.getVersion().toString(), jsonValue);
                    return new VersionGreaterOrEqualsCondition(dependencies.getVersion(), new Version(jsonValue));
                }
                case VERSION_LESS_OR_EQUALS: {
                    logCondition(type, dependencies.getVersion().toString(), jsonValue);
                    return new VersionLessOrEqualsCondition(dependencies.getVersion(), new Version(jsonValue));
                }
                case PURCHASE_ITEMS: {
                    // blockingFirst waits on this thread for the first emitted set; if the source
                    // completes without emitting one, the empty set is used.
                    Set<String> items = config.getRawPurchases().blockingFirst(Collections.<String>emptySet());
                    logCondition(type, items.toString(), jsonValue);
                    return new PurchaseItemsCondition(items, parseList(jsonValue));
                }
                case PURCHASE_TYPES: {
                    Set<String> types = config.getFilteredPurchases().blockingFirst(Collections.<String>emptySet());
                    logCondition(type, types.toString(), jsonValue);
                    return new PurchaseTypesCondition(types, parseList(jsonValue));
                }
                case COMPOSITE: {
                    JSONObject json = new JSONObject(jsonValue);
                    // Recurses with this object's own key, which becomes the group lookup key for
                    // the conditions inside it.
                    return new ConditionGroup(evaluateComposite(json, key, detectedCountryCode), json);
                }
                case GROUP_NAME: {
                    logGroupName();
                    return new TrueCondition();
                }
                case DEVICE_MODEL: {
                    String current = dependencies.getDeviceModel();
                    List<String> parameters = parseList(jsonValue);
                    logCondition(type, current, Arrays.toString(parameters.toArray()));
                    return new ModelCondition(current, parameters);
                }
                case SESSIONS_PER_DAY_COMPOSITE: {
                    return new SessionDayFactory(dependencies).createCondition(jsonValue);
                }
                case INSTALL_DATE_COMPOSITE: {
                    return installDate(jsonValue);
                }
                case DAYS_FROM_PREVIOUS_SESSION_COMPOSITE: {
                    return daysFromPreviousSession(jsonValue);
                }
                case MINUTES_SPENT_IN_APP_COMPOSITE: {
                    return new SessionDurationFactory(dependencies).createCondition(jsonValue);
                }
                case SESSION: {
                    return sessionCount(jsonValue);
                }
                case DAY_SINCE_INSTALL: {
                    return daysFromInstall(jsonValue);
                }
                default: {
                    logUnknown();
                    return new UnknownCondition();
                }
            }
        } catch (JSONException ex) {
            logUnknown();
            return new UnknownCondition();
        }
    }

    /**
     * Builds one condition per child key, skipping the group settings; each child is classified by
     * its own key.
     */
    private List<FeatureToggle> evaluateComposite(JSONObject json, String key, String detectedCountryCode) {
        logComposite(key, true);
        List<FeatureToggle> conditions = new ArrayList<>();

        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String needle = keys.next();
            // The group's own settings are not conditions: ConditionGroup reads the operation, and
            // evaluateAll has consumed the group name.
            if ("condition_operation".equals(needle) || "group_name".equals(needle)) continue;
            // The value is either an array or a single value
            try {
                // Non-array values, including nested objects, fall through to optString. For an
                // object, optString returns its JSON text, so it still reaches createCondition and
                // classifies as COMPOSITE.
                JSONArray valueAsJsonArray = json.getJSONArray(needle);
                conditions.add(createCondition(needle, valueAsJsonArray.toString(), detectedCountryCode, key));
            } catch (JSONException ex) {
                conditions.add(createCondition(needle, json.optString(needle), detectedCountryCode, key));
            }
        }
        logComposite(key, false);
        return conditions;
    }

    /**
     * A value that is not a JSON array is kept whole as a single entry; an empty array gives an
     * empty list.
     */
    private List<String> parseList(String json) {
        List<String> result = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                result.add(array.getString(i));
            }
        } catch (JSONException e) {
            result.add(json);
        }
        return result;
    }

    private void logCondition(ConditionType conditionType, String currentValue, String jsonValue) {
        logger.debug("CONDITION", ": " + conditionType.name() + "\n" +
                "currentValue -> " + currentValue + "\n" +
                "expected -> " + jsonValue);
    }

    private void logGroupName() {
        logger.debug("CONDITION", "group_name");
    }

    private void logComposite(String name, boolean isStart) {
        logger.debug("CONDITION", " " + ConditionType.COMPOSITE.name() + " with name : " + name + " " + (isStart ? " START" : " END"));
    }
}
