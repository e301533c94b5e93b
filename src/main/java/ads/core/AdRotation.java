/*
 * Holds one type's ads in insertion order, with an index naming the current ad and an enabled flag
 * that the manager toggles on pause. advance steps the index forward with wrap-around, and adding
 * an ad resets it to 0.
 */
package ads.core;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class AdRotation
{
    private List<Advertisement> ads = new ArrayList<>();
    private AtomicInteger index = new AtomicInteger(0);
    private boolean enabled = true;

    void addAd(Advertisement ad)
    {
        if (ad != null)
        {
            ads.add(ad);
            resetIndex();
        }
    }

    /**
     * With three ads, index 2 gives 0 and index 0 gives 1.
     */
    private int nextIndex()
    {
        int next = index.get();
        int last = next + 1;
        return last >= ads.size() ? 0 : last;
    }

    void destroyAll()
    {
        for (Advertisement ad : ads)
        {
            ad.release();
        }
    }

    List<Advertisement> getAds()
    {
        return ads;
    }

    int getIndex()
    {
        return index.get();
    }

    boolean hasAds()
    {
        return !ads.isEmpty();
    }

    boolean isEnabled()
    {
        return enabled;
    }

    void resetIndex()
    {
        index.set(0);
    }

    void advance()
    {
        index.set(nextIndex());
    }

    /**
     * Throws IndexOutOfBoundsException when the list is empty, so callers check hasAds first.
     */
    Advertisement current()
    {
        return ads.get(index.get());
    }

    void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }
}
