/*
 * Fans out the ad callbacks it overrides, including setLoggingEnabled, to a set of registered
 * listeners, so it acts as a single AdvtListener. Each override runs the base method first. It
 * then forwards the same call, with the same arguments, to every registered listener.
 */
package ads.core

class ListenerBroadcaster : AdvtListener() {
    /**
     * Because this is a set, adding the same listener twice registers it once, and a single remove
     * drops it.
     */
    private val listeners = mutableSetOf<AdvtListener>()

    override fun onAdFailedToLoad(advt: Advertisement, error: AdvtError) {
        super.onAdFailedToLoad(advt, error)
        notifyListeners { onAdFailedToLoad(advt, error) }
    }

    override fun onAdLoaded(advt: Advertisement) {
        super.onAdLoaded(advt)
        notifyListeners { onAdLoaded(advt) }
    }

    override fun onAdOpened(advt: Advertisement) {
        super.onAdOpened(advt)
        notifyListeners { onAdOpened(advt) }
    }

    override fun onAdRequest(advt: Advertisement) {
        super.onAdRequest(advt)
        notifyListeners { onAdRequest(advt) }
    }

    override fun onAdStart(advt: Advertisement) {
        super.onAdStart(advt)
        notifyListeners { onAdStart(advt) }
    }

    override fun onAdClicked(advt: Advertisement) {
        super.onAdClicked(advt)
        notifyListeners { onAdClicked(advt) }
    }

    override fun onAdClosed(advt: Advertisement) {
        super.onAdClosed(advt)
        notifyListeners { onAdClosed(advt) }
    }

    override fun onAdFailedToShow(advt: Advertisement, error: AdvtError) {
        super.onAdFailedToShow(advt, error)
        notifyListeners { onAdFailedToShow(advt, error) }
    }

    override fun setLoggingEnabled(enabled: Boolean) {
        super.setLoggingEnabled(enabled)
        notifyListeners { setLoggingEnabled(enabled) }
    }


    fun removeListener(listener: AdvtListener) {
        listeners.remove(listener)
    }

    fun addListener(listener: AdvtListener) {
        listeners += listener
    }

    // Iterates over a copy so listeners can be added or removed while notifying
    private inline fun notifyListeners(block: AdvtListener.() -> Unit) {
        // The copy is a HashSet, so listeners are not notified in the order they were added.
        HashSet(listeners).forEach(block)
    }
}
