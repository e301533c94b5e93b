/*
 * Promo whose texts can be arrays of alternatives, of which one index is shown at a time. The
 * constructor reads rotatorCount and rotatorMode and gets a per-promo Counter; setCurrentIndex
 * asks the mode for the next index from the requested one, the stored counter value and the count,
 * then writes the result back so the choice persists across instances. readString then takes the
 * element at that index from any array-valued key.
 */
package com.dradario.custompromos.graceperiod.promo;

import com.dradario.custompromos.Counter;
import com.dradario.custompromos.PromoCounters;
import com.dradario.custompromos.RotatorMode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class RotatingPromo extends PromoConfig {
    private RotatorMode rotatorMode;
    private int rotatorCount;
    /**
     * Stays 0 until setCurrentIndex is called; -1 means nothing can be shown.
     */
    private int currentIndex;
    private Counter counter;

    public RotatingPromo(final JSONObject json, PromoCounters promoCounters) {
        super(json);
        rotatorCount = getIntegerOrDefault(json, "rotatorCount", 1);
        rotatorMode = RotatorMode.parse(getStringOrDefault(json, "rotatorMode", "Random"));
        counter = promoCounters.indexCounter(getPromoName());
    }

    public void setCurrentIndex(int index) {
        currentIndex = selectIndex(index);
    }

    public int getRotatorCount() {
        return rotatorCount;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public RotatorMode getRotatorMode() {
        return rotatorMode;
    }

    /**
     * An index past the end maps to 0, not modulo: with three entries, index 4 gives 0. Other
     * indices pass through unchanged.
     */
    protected static int wrapIndex(JSONArray array, int index) throws JSONException {
        if (array == null || array.length() == 0) {
            // IllegalArgumentException, not JSONException, so getStringOrDefault does not catch
            // it.
            throw new IllegalArgumentException("list can't be empty");
        }
        return index >= array.length() ? 0 : index;
    }

    @Override
    public String readString(final JSONObject obj, final String name) throws JSONException {
        if (getCurrentIndex() == -1) {
            // Every text lookup yields null while no entry is selected.
            return null;
        }
        final JSONArray array = obj.optJSONArray(name);
        if (array != null) {
            int index = wrapIndex(array, getCurrentIndex());
            // Object elements are language maps; other elements are read as strings.
            JSONObject o = array.optJSONObject(index);
            if (o != null) {
                return getLocalizedString(o);
            } else {
                return array.getString(index);
            }
        }
        return super.readString(obj, name);
    }

    @Override
    public Map<String, String> toMap() {
        return new HashMap<String, String>() {
            {
                // Uses the configured rotatorCount field, not the overridable getRotatorCount;
                // index 0 with count 3 gives suffix "_1".
                final String ending = rotatorCount > 1 ? ("_" + (getCurrentIndex() + 1)) : "";
                put("promoName", getPromoName() + ending);
            }
        };
    }

    protected int selectIndex(int current) {
        // The selected index is saved in the counter, so the next call starts from it.
        int selectedIndex = rotatorMode.select(current, counter.getValue(), getRotatorCount());
        counter.setValue(selectedIndex);
        return selectedIndex;
    }
}
