/*
 * Ad type settings that also carry a raw frequency cap value.
 */
package ads.config

class FrequencyCappedConfig(id: String, enabled: Boolean, val frequencyCap: Int) :
    AdTypeConfig(id, enabled) {
}
