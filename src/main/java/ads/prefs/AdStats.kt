/*
 * Counts sessions and ad impressions; AdStatsStore keeps these counts in preferences.
 */
package ads.prefs

interface AdStats {
    var sessionNumber: Int
    var interstitialImpressionsCountInSession: Int
    var fullScreenAdImpressionsCount: Int
}
