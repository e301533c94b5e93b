/*
 * Hands out counters by string key, with subclasses deciding how a key is stored, while event
 * counters come from the event's own strategy. Keys are built by plain concatenation, so
 * impressionCounter("home") uses the key "impressionshome" and versionCounter("home") uses
 * "home_version".
 */
package com.dradario.custompromos;

public abstract class PromoCounters {

    public Counter counterFor(CounterEvent event) {
        return event.getStrategy().createCounter(this);
    }

    public Counter sessionCounter() {
        return counterFor(CounterEvent.OnSession);
    }

    public Counter impressionCounter(String promoName) {
        return counterByKey("impressions" + promoName);
    }

    public Counter indexCounter(String abTestName) {
        return counterByKey("index_counter_" + abTestName);
    }

    public Counter versionCounter(String promoName) {
        return counterByKey(promoName + "_version");
    }

    public Counter installDateCounter() {
        return counterByKey("install_date_1");
    }

    public Counter clickCounter(String promoName) {
        return counterByKey("clicks" + promoName);
    }


    protected abstract Counter counterByKey(String key);

}
