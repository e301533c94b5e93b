/*
 * Base promo settings parsed once from a JSON object in the constructor, plus helpers that later
 * read strings and integers from that object. Strings go through readString, which subclasses
 * override, so every lookup via getStringOrDefault picks up rotation behaviour; nested JSON
 * objects are read as language maps by getLocalizedString. The raw JSON is kept and shared with
 * subclasses through getJson.
 */
package com.dradario.custompromos.graceperiod.promo;

import com.dradario.custompromos.ComparatorType;
import com.dradario.custompromos.ConfigManager;
import com.dradario.custompromos.EventHandler;
import com.dradario.custompromos.HandlersMode;
import com.dradario.custompromos.PromoType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoConfig {

    private String promoName;
    private PromoType promoType;
    private String label;
    private ArrayList<EventHandler> handlers;
    private JSONObject json;
    /**
     * Keeps -1 if parsing fails before totalImpressionsLimit is read.
     */
    private int impressionsLimit = -1;
    private boolean resetOnUpdate;
    /**
     * Stays 0, not -1, when an earlier required key is missing and the try block is left before
     * its line runs.
     */
    private int clicksLimit;
    private HandlersMode handlersMode;
    private boolean updateGracePeriod;

    public Map<String, String> toMap() {
        final Map<String, String> map = new HashMap<>();
        map.put("promoName", getPromoName());
        return map;
    }

    public PromoConfig(final JSONObject json) {
        this.json = json;
        // promoName, promoType, handlers and totalImpressionsLimit use throwing getters in this
        // order; the first missing one skips every later assignment, leaving null, -1, 0 or false.
        try {
            promoName = json.getString("promoName");
            promoType = PromoType.parse(json.getString("promoType"));
            handlers = parseHandlers(json.getJSONArray("handlers"));
            impressionsLimit = json.getInt("totalImpressionsLimit");
            resetOnUpdate = getBoolean("resetOnUpdate", false);
            clicksLimit = getIntegerOrDefault(json, "totalClicksLimit", -1);
            updateGracePeriod = getBoolean("updateGracePeriod", false);
        } catch (JSONException e) {
            e.printStackTrace();
            if (ConfigManager.isDebugBuild()) {
                throw new IllegalStateException(e);
            }
        }
        // Outside the try, so it is set even after a parse failure; optString yields an empty
        // string for a missing key, and parse receives And as the fallback.
        handlersMode = HandlersMode.parse(json.optString("handlersMode"), HandlersMode.And);
    }

    protected JSONObject getJson() {
        return json;
    }

    /**
     * Not read from JSON; it stays null until setLabel is called.
     */
    public String getLabel() {
        return label;
    }

    public List<EventHandler> getHandlers() {
        return handlers;
    }

    public HandlersMode getHandlersMode() {
        return handlersMode;
    }

    public String getPromoName() {
        return promoName;
    }

    public PromoType getPromoType() {
        return promoType;
    }

    public int getClicksLimit() {
        return clicksLimit;
    }

    public int getImpressionsLimit() {
        return impressionsLimit;
    }

    public boolean isUpdateGracePeriod() {
        return updateGracePeriod;
    }

    public boolean isResetOnUpdate() {
        return resetOnUpdate;
    }

    /**
     * A JSON object value is treated as a language map; anything else must be a plain string or
     * JSONException is thrown.
     */
    String readString(final JSONObject obj, final String name) throws JSONException {
        if (obj.optJSONObject(name) != null) {
            return getLocalizedString(obj.getJSONObject(name));
        } else {
            return obj.getString(name);
        }
    }

    private ArrayList<EventHandler> parseHandlers(final JSONArray array) throws JSONException {
        final ArrayList<EventHandler> list = new ArrayList<>();
        // eventName, impressionIndex and comparator are required, so a missing one throws and
        // reaches the constructor's catch, leaving handlers null; impressionStartIndex defaults to
        // -1.
        for (int i = 0; i < array.length(); i++) {
            final JSONObject obj = array.getJSONObject(i);
            final String eventName = obj.getString("eventName");
            final int impressionIndex = obj.getInt("impressionIndex");
            final int impressionStartIndex = obj.optInt("impressionStartIndex", -1);
            final ComparatorType comparator = ComparatorType.parse(obj.getString("comparator"));
            list.add(new EventHandler(eventName, impressionStartIndex, impressionIndex, comparator));
        }
        return list;
    }

    public boolean getBoolean(final String parameter, boolean defaultValue) {
        return getJson().optBoolean(parameter, defaultValue);
    }

    /**
     * Only JSONException is swallowed; an IllegalArgumentException from RotatingPromo.wrapIndex
     * still propagates.
     */
    String getStringOrDefault(final JSONObject obj, final String name, final String def) {
        try {
            return readString(obj, name);
        } catch (JSONException e) {
            return def;
        }
    }

    Integer getInteger(final JSONObject obj, final String name) throws JSONException {
        return obj.getInt(name);
    }

    /**
     * getInt throws for a missing key and for a value that cannot be converted to a number, and
     * both give def.
     */
    Integer getIntegerOrDefault(final JSONObject obj, final String name, final Integer def) {
        try {
            return getInteger(obj, name);
        } catch (JSONException e) {
            return def;
        }
    }

    /**
     * With default locale fr_CA this tries "fr-rCA", then "fr", then "en"; if none exists
     * optString returns an empty string, not null.
     */
    protected String getLocalizedString(final JSONObject obj) {
        final String lang = Locale.getDefault().getLanguage();
        final String locale = lang + "-r" + Locale.getDefault().getCountry();
        try {
            return obj.getString(locale);
        } catch (JSONException e) {
            try {
                return obj.getString(lang);
            } catch (JSONException e1) {
                return obj.optString("en");
            }
        }
    }

    public void setLabel(final String label) {
        this.label = label;
    }
}
