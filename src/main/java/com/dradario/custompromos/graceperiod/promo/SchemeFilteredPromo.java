/*
 * Restricts rotation to entries whose urlScheme values the shared SchemeChecker rejects. The
 * checker is held statically through a weak reference, set by keepSchemeChecker before each
 * instance is built, and read during construction by the schemeIndices field initializer. Rotation
 * then works on positions within schemeIndices: getRotatorCount returns their number, and
 * selectIndex maps the chosen position back to the real entry index.
 */
package com.dradario.custompromos.graceperiod.promo;

import com.dradario.custompromos.ConfigManager;
import com.dradario.custompromos.PromoCounters;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Rotation limited to entries with a URL scheme that the shared checker rejects: with the package
 * checker, an app that is not installed.
 */
public class SchemeFilteredPromo extends DialogPromo {

    /**
     * Static, so every instance shares one checker; the weak reference lets it be collected.
     */
    protected static WeakReference<SchemeChecker> schemeCheckerRef;
    /**
     * Runs after the RotatingPromo constructor, so until it is assigned getRotatorCount falls back
     * to the configured count.
     */
    private List<Integer> schemeIndices = computeSchemeIndices();

    protected SchemeFilteredPromo(JSONObject json, PromoCounters promoCounters) {
        super(json, promoCounters);
    }

    public interface SchemeChecker {
        boolean isAllowed(String url);
    }

    // Collects the indices of entries with at least one scheme the checker rejects.
    private static List<Integer> filterIndices(JSONArray array, SchemeChecker checker) {
        final List<Integer> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // An entry can be an array of schemes; one rejected scheme includes the entry, and the
            // break prevents adding it twice.
            JSONArray subArray = array.optJSONArray(i);
            if (subArray != null) {
                for (int s = 0; s < subArray.length(); s++) {
                    if (!checker.isAllowed(subArray.optString(s))) {
                        result.add(i);
                        break;
                    }
                }
            } else if (!checker.isAllowed(array.optString(i))) {
                result.add(i);
            }
        }
        return result;
    }

    private static SchemeChecker getSchemeChecker() {
        // schemeCheckerRef must already be set by keepSchemeChecker; a collected checker throws in
        // debug builds and is returned as null otherwise.
        final SchemeChecker checker = schemeCheckerRef.get();
        if (checker == null && ConfigManager.isDebugBuild()) {
            throw new IllegalStateException();
        }
        return checker;
    }

    private List<Integer> allIndices(){
        List<Integer> list = new ArrayList<>();
        // Without urlScheme every configured entry is eligible, from 0 to rotatorCount minus 1.
        for (int i = 0, j = getRotatorCount(); i < j; i++) {
            list.add(i);
        }
        return list;
    }

    private JSONArray getUrlSchemes(){
        return getJson().optJSONArray("urlScheme");
    }

    private List<Integer> computeSchemeIndices() {
        JSONArray array = getUrlSchemes();
        if (array != null) {
            return filterIndices(array, getSchemeChecker());
        } else {
            return allIndices();
        }
    }

    @Override
    public int getRotatorCount() {
        // For example, schemeIndices [1, 3] gives a count of 2, so the mode picks position 0 or 1.
        return (schemeIndices == null) ? super.getRotatorCount() : schemeIndices.size();
    }

    public boolean hasSchemeIndices() {
        return schemeIndices != null && !schemeIndices.isEmpty();
    }

    /**
     * Keeps the checker unless one is already held: the first one given, or a later one once the
     * first has been collected. Every create calls this before its promo is built.
     */
    protected static void keepSchemeChecker(SchemeChecker schemeChecker) {
        if (schemeCheckerRef == null || schemeCheckerRef.get() == null) {
            schemeCheckerRef = new WeakReference<>(schemeChecker);
        }
    }

    public static SchemeFilteredPromo create(JSONObject json, PromoCounters promoCounters, SchemeChecker schemeChecker) {
        keepSchemeChecker(schemeChecker);
        return new SchemeFilteredPromo(json, promoCounters);
    }

    @Override
    protected int selectIndex(int current) {
        if (schemeIndices == null || schemeIndices.isEmpty()) {
            // Recomputed on each selection while empty, so entries become eligible once the
            // checker starts rejecting their schemes.
            schemeIndices = computeSchemeIndices();
        }
        if (schemeIndices.isEmpty()) {
            // -1 makes the overridden readString return null for every text.
            return -1;
        }
        // The counter stores this position, not the entry index; position 1 in [1, 3] yields entry
        // 3.
        int currentIndex = super.selectIndex(current);
        return schemeIndices.get(currentIndex);
    }
}
