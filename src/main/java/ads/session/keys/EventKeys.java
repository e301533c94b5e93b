/*
 * Builds ad_performed_inter_ keys and recognises them as well as sessions_start_ keys. Matching
 * uses matches(), so the whole key must fit the pattern: ad_performed_inter_12 passes, while
 * ad_performed_inter_ and ad_performed_inter_12x fail.
 */
package ads.session.keys;

import java.util.Locale;
import java.util.regex.Pattern;

public final class EventKeys
{
    public static String adPerformedInterKey(final int adPerformedCount)
    {
        // Locale.US keeps the digits ASCII, so a count of 3 gives ad_performed_inter_3. A negative
        // count yields a minus sign, which isAdPerformedInterKey rejects.
        return String.format(Locale.US, "ad_performed_inter_%d", adPerformedCount);
    }

    private static final Pattern sessionsStartPattern = Pattern.compile("sessions_start_[\\d]+");

    public static boolean isSessionsStartKey(final String key)
    {
        return sessionsStartPattern.matcher(key).matches();
    }

    private static final Pattern adPerformedInterPattern = Pattern.compile("ad_performed_inter_[\\d]+");

    public static boolean isAdPerformedInterKey(final String key)
    {
        return adPerformedInterPattern.matcher(key).matches();
    }
}
