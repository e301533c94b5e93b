// Stand-in for the MoPub SDK (ad service): the reward of a rewarded video.
package com.mopub.common;

public class MoPubReward {
    final String label;
    final int amount;

    public MoPubReward(String label, int amount) {
        this.label = label;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + label;
    }
}
