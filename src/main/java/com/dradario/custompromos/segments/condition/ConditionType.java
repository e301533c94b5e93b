/*
 * Classifies a condition entry by its key and value. Six keys, sessions_per_day through
 * day_since_install, are matched first whatever their value, so even an object under them is not
 * taken as a composite. Any other key whose value parses as a JSON object is COMPOSITE. The
 * remaining keys are matched case-insensitively against the key strings, with UNKNOWN as the
 * fallback.
 */
package com.dradario.custompromos.segments.condition;

import org.json.JSONException;
import org.json.JSONObject;

enum ConditionType {

    PERCENT_FROM("percent_from"),
    PERCENT_TO("percent_to"),
    PERCENT("percent"),

    LANGUAGE("lang"),
    REGION("region"),
    PLATFORM("platform"),

    NEW_USER_IN_VERSION("new_user_in_version"),

    VERSION_EQUALS("version_equal"),
    VERSION_GREATER_OR_EQUALS("version_greater_or_equal"),
    VERSION_LESS_OR_EQUALS("version_less_or_equal"),

    PURCHASE_ITEMS("purchase_items"),
    PURCHASE_TYPES("purchase_type"),

    GROUP_NAME("group_name"),
    DEVICE_MODEL("device_model"),

    SESSIONS_PER_DAY_COMPOSITE("sessions_per_day"),
    INSTALL_DATE_COMPOSITE("install_date"),
    DAYS_FROM_PREVIOUS_SESSION_COMPOSITE("days_from_previous_session"),
    MINUTES_SPENT_IN_APP_COMPOSITE("minutes_spent_in_app"),

    SESSION("session"),
    DAY_SINCE_INSTALL("day_since_install"),

    /**
     * These have a null key; equalsIgnoreCase(null) is false, so the lookup loop never selects
     * them by key.
     */
    COMPOSITE(null),
    UNKNOWN(null);

    private String key;

    ConditionType(String key) {
        this.key = key;
    }

    public static ConditionType fromKeyAndJson(String key, String content) {
        ConditionType keyCondition = fromKey(key);
        if (keyCondition != null) {
            return keyCondition;
        } else {
            try {
                // The parse only tests the value's shape, and the result is dropped. Under key
                // "percent", {"a":1} gives COMPOSITE, while 50 fails the parse and the loop gives
                // PERCENT.
                new JSONObject(content);
                return COMPOSITE;
            } catch (JSONException e) {

                for (ConditionType type : values()) {
                    if (key.equalsIgnoreCase(type.key)) {
                        return type;
                    }
                }
                return UNKNOWN;
            }
        }
    }

    private static ConditionType fromKey(String key) {
        if (key.equalsIgnoreCase(SESSIONS_PER_DAY_COMPOSITE.key)) {
            return SESSIONS_PER_DAY_COMPOSITE;
        } else if (key.equalsIgnoreCase(INSTALL_DATE_COMPOSITE.key)) {
            return INSTALL_DATE_COMPOSITE;
        } else if (key.equalsIgnoreCase(DAYS_FROM_PREVIOUS_SESSION_COMPOSITE.key)) {
            return DAYS_FROM_PREVIOUS_SESSION_COMPOSITE;
        } else if (key.equalsIgnoreCase(MINUTES_SPENT_IN_APP_COMPOSITE.key)) {
            return MINUTES_SPENT_IN_APP_COMPOSITE;
        } else if (key.equalsIgnoreCase(SESSION.key)) {
            return SESSION;
        } else if (key.equalsIgnoreCase(DAY_SINCE_INSTALL.key)) {
            return DAY_SINCE_INSTALL;
        } else {
            return null;
        }
    }
}
