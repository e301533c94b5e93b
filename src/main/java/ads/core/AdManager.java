/*
 * Coordinates ads grouped by type, each type held in an AdRotation that picks the current ad. It
 * acts as every ad's listener, handles each callback itself and then passes it on to registered
 * listeners, including an analytics listener and an impression-threshold listener added at
 * construction. Load requests made before start are queued and replayed once start has set the
 * config, applied it to every ad and resumed the rotations. Loads and shows require that the type
 * has ads (otherwise they throw) and that both its rotation and the config enable it. Failures
 * either advance the rotation and reload at once, or become delayed reload tasks gated by the
 * paused state.
 */
package ads.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewTreeObserver;

import ads.analytics.AnalyticsListener;
import ads.analytics.EventLogger;
import ads.analytics.ImpressionThresholdListener;
import ads.config.AdConfig;
import ads.util.AdStatsReader;
import ads.prefs.AdStats;
import ads.prefs.AdStatsStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public class AdManager extends AdvtListener
{
    /**
     * Delay before a pending reload task runs, counted again from scratch on each resume.
     */
    private static final long RELOAD_DELAY_MILLIS = 15000;

    /**
     * Last banner view size measured by updateBannerSize, with negative dimensions clamped to 0.
     */
    private final Point viewSize = new Point(0, 0);
    /**
     * One rotation per type, created by the first addAd for that type. getAd, isReady and
     * getBannerAds read the entry without a null check, so the public load and show paths call
     * requireAd first.
     */
    private final Map<AdvtType, AdRotation> adsByType = new HashMap<>();
    /**
     * Receives every callback after this manager's own handling of it.
     */
    private final ListenerBroadcaster listeners = new ListenerBroadcaster();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Reload tasks for failed ads that were already shown. Each task removes itself after it runs,
     * and setPaused re-posts every task still held here.
     */
    private final List<Runnable> pendingTasks = new ArrayList<>();
    /**
     * Requests made before start, replayed in FIFO order by flushQueue.
     */
    private final Queue<AdvtLoadingRequest> queuedAds = new LinkedList<>();
    private AdConfig config;
    /**
     * Options from the latest interstitial load that passed the start and readiness checks, reused
     * by reloads on close and after failure.
     */
    private Advertisement.LoadOptions interstitialLoadOptions;
    private Advertisement.LoadOptions bannerLoadOptions;
    private BannerAd.SizeChangeListener sizeListener;
    /**
     * Becomes true on the first banner show. While true, each banner load calls activateBanner
     * again and updateBannerSize reports sizes to the listener.
     */
    private boolean bannerShown;
    private boolean started = false;
    /**
     * Holds the inverse of the last setPaused argument; start sets it true.
     */
    private boolean reloadEnabled = false;
    private final AdStats adStats;
    private final SessionCounter sessionCounter;

    public AdManager(Context context, SessionCounter sessionCounter, EventLogger logger)
    {
        this.adStats = new AdStatsStore(context);
        this.sessionCounter = sessionCounter;

        setupAnalytics(logger);
        setupThresholds(logger);
        // Runs on construction, so a changed session number resets the stored interstitial count
        // before any show.
        syncSessionNumber();
    }

    /**
     * A type is ready only when its rotation is not paused and the config enables it. Config is
     * null before start, so load, showInternal and isRewardReady check started before calling
     * this.
     */
    private boolean isReady(AdvtType type)
    {
        final AdRotation rotation = adsByType.get(type);
        final boolean active = rotation.isEnabled();
        return active && config.isEnabled(type);
    }

    /**
     * The two checks are independent, so a type that is both interstitial and full screen raises
     * both counters. For example, a session count of 2 becomes 3, which showInterstitial compares
     * against the cap.
     */
    private void trackImpression(Advertisement advertisement)
    {
        if (advertisement.getType().isInterstitial())
        {
            adStats.setInterstitialImpressionsCountInSession(adStats.getInterstitialImpressionsCountInSession() + 1);
        }
        if (advertisement.getType().isFullScreen())
        {
            adStats.setFullScreenAdImpressionsCount(adStats.getFullScreenAdImpressionsCount() + 1);
        }
    }

    /**
     * Hides every banner in the rotation except the one at the current index, then shows that one.
     * With three banners and index 1, banners 0 and 2 are hidden and banner 1 is shown. Every
     * banner-type ad is cast to BannerAd, so only BannerAd instances may be added with that type.
     */
    private void activateBanner()
    {
        bannerShown = true;
        AdRotation rotation = adsByType.get(AdvtType.BANNER);
        int activeIndex = rotation.getIndex();
        int count = rotation.getAds().size();
        for (int index = 0; index < count; index++)
        {
            if (activeIndex != index)
            {
                bannerAt(index).hide();
            }
        }
        final BannerAd banner = bannerAt(activeIndex);
        if (banner != null)
        {
            banner.showAd();
            final View view = banner.getView();
            // View size is read on the next pre-draw, because width and height are only set once
            // layout has run. A banner with no view has no size to read.
            if (view != null)
            {
                onNextPreDraw(view, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        updateBannerSize(banner, sizeListener);
                    }
                });
            }
        }
    }

    /**
     * Stores the session number reported by the counter and resets the interstitial impressions
     * count when it differs from the stored one.
     */
    private void syncSessionNumber()
    {
        final int sessionNumber = sessionCounter.count();
        // Stored 4 and counter 5: the number becomes 5 and the session interstitial count drops to
        // 0. Stored 5 and counter 5: nothing changes.
        if (adStats.getSessionNumber() != sessionNumber)
        {
            adStats.setSessionNumber(sessionNumber);
            adStats.setInterstitialImpressionsCountInSession(0);
        }
    }

    @Override
    public void onAdLoaded(Advertisement advertisement)
    {
        // The base class runs first, then a loaded banner is re-shown if banners are active, and
        // only then are listeners told.
        super.onAdLoaded(advertisement);
        if (advertisement instanceof BannerAd)
        {
            onBannerLoaded((BannerAd) advertisement);
        }
        listeners.onAdLoaded(advertisement);
    }

    @Override
    public void onAdOpened(Advertisement advertisement)
    {
        super.onAdOpened(advertisement);
        // Counted before listeners run, so a listener that reads the stats sees this opening
        // included.
        trackImpression(advertisement);
        listeners.onAdOpened(advertisement);
    }

    @Override
    public void onAdRequest(Advertisement advertisement)
    {
        super.onAdRequest(advertisement);
        listeners.onAdRequest(advertisement);
    }

    /**
     * Makes this manager the ad's listener and appends the ad to its type's rotation. Adding
     * resets that rotation's index to 0, so the first ad added for the type becomes current again.
     */
    public void addAd(Advertisement advertisement)
    {
        advertisement.setListener(this);
        AdRotation rotation;
        final AdvtType type = advertisement.getType();
        if (!adsByType.containsKey(type))
        {
            rotation = new AdRotation();
            adsByType.put(type, rotation);
        }
        else
        {
            rotation = adsByType.get(type);
        }
        rotation.addAd(advertisement);
    }

    private BannerAd getBanner()
    {
        return (BannerAd) getAd(AdvtType.BANNER);
    }

    @Override
    public void onAdClosed(Advertisement advertisement)
    {
        super.onAdClosed(advertisement);
        AdvtType type = advertisement.getType();
        if (advertisement instanceof BaseActivityAd && ((BaseActivityAd) advertisement).getAutoShow())
        {
            // Auto-show ads reload on close with the last load options stored for their type.
            // Rewarded video gets null.
            load(type, "reload_on_close", getLoadOptions(type));
        }
        listeners.onAdClosed(advertisement);
    }

    /**
     * Returns false, without throwing, for a type that was never added.
     */
    private boolean hasAd(AdvtType type)
    {
        final AdRotation rotation = adsByType.get(type);
        return rotation != null && rotation.hasAds();
    }

    @Override
    public void onAdFailedToLoad(Advertisement advertisement, AdvtError errorCode)
    {
        super.onAdFailedToLoad(advertisement, errorCode);

        // Runs before listeners are told, so a retry load can already be under way when they see
        // the failure.
        handleFailure(advertisement, errorCode);
        listeners.onAdFailedToLoad(advertisement, errorCode);
    }

    /**
     * Returns false instead of throwing when the manager is not started or no rewarded ad was
     * added. Only after those checks does it ask the current rewarded ad, which must be a
     * BaseActivityAd.
     */
    public boolean isRewardReady()
    {
        boolean ready = false;
        if (started && hasAd(AdvtType.REWARDED_VIDEO) && isReady(AdvtType.REWARDED_VIDEO))
        {
            final BaseActivityAd rewarded = (BaseActivityAd) getAd(AdvtType.REWARDED_VIDEO);
            ready = rewarded != null && rewarded.isReady();
        }
        return ready;
    }

    private List<Advertisement> getBannerAds()
    {
        return adsByType.get(AdvtType.BANNER).getAds();
    }

    /**
     * Each replayed load runs with started already true, so it is not queued again; it either
     * starts a load or fails as inactive.
     */
    private void flushQueue()
    {
        while (!queuedAds.isEmpty())
        {
            AdvtLoadingRequest request = queuedAds.poll();
            loadFromRequest(request);
        }
    }

    public boolean isBannerShown()
    {
        return bannerShown;
    }

    /**
     * Gives the options from the latest load of that type, or null if none has happened yet.
     */
    private Advertisement.LoadOptions getLoadOptions(AdvtType type)
    {
        switch (type)
        {
            case BANNER:
                return bannerLoadOptions;
            case INTERSTITIAL:
                return interstitialLoadOptions;
            default:
                return null;
        }
    }

    @Override
    public void onAdClicked(Advertisement advertisement)
    {
        super.onAdClicked(advertisement);
        listeners.onAdClicked(advertisement);
    }

    @Override
    public void onAdFailedToShow(Advertisement advertisement, AdvtError errorCode)
    {
        super.onAdFailedToShow(advertisement, errorCode);
        listeners.onAdFailedToShow(advertisement, errorCode);
    }

    /**
     * Pushes each type's section of the config to every ad of that type; types with no rotation
     * are skipped.
     */
    private void applyConfigs()
    {
        for (AdvtType type : AdvtType.values())
        {
            AdRotation rotation = adsByType.get(type);
            if (rotation != null)
            {
                for (Advertisement ad : rotation.getAds())
                {
                    ad.applyConfig(config.getConfig(type));
                }
            }
        }
    }

    public void start(AdConfig config)
    {
        // Only the first call has any effect; later calls keep the original config.
        if (started)
        {
            return;
        }

        // The config must be set, and the manager resumed, before the queue is replayed, because
        // replayed loads call isReady.
        this.config = config;
        applyConfigs();
        setPaused(false);

        started = true;

        flushQueue();
    }

    private void handleFailure(Advertisement advertisement, AdvtError errorCode)
    {
        AdvtType type = advertisement.getType();
        // A failed ad that was not shown moves the rotation on and loads the next ad at once with
        // its stored source, unless it failed as inactive, which the next load would fail again.
        if (!advertisement.isShown() && errorCode != AdvtError.AdvtInactiveError.INSTANCE)
        {
            adsByType.get(type).advance();
            load(type, advertisement.getLoadSource(), getLoadOptions(type));
        }
        else if (type != AdvtType.REWARDED_VIDEO)
        {
            // INACTIVE failures are not retried. Other failures of shown ads are kept as tasks,
            // and each task is posted 15000 ms later only while reloadEnabled is set, that is
            // while the manager is not paused.
            if (errorCode != AdvtError.AdvtInactiveError.INSTANCE)
            {
                AdvtLoadingRequest request = new AdvtLoadingRequest(type, advertisement.getLoadSource(), getLoadOptions(type));
                PendingAdTask task = new PendingAdTask(request);
                pendingTasks.add(task);

                if (reloadEnabled)
                {
                    mainHandler.postDelayed(task, RELOAD_DELAY_MILLIS);
                }
            }
        }
        // In every branch a failed banner has its view measured again, and the size is reported
        // only if banners are shown.
        if (type == AdvtType.BANNER && advertisement instanceof BannerAd)
        {
            updateBannerSize((BannerAd) advertisement, sizeListener);
        }
    }

    /**
     * Current ad of the type's rotation; the rotation must already exist.
     */
    private Advertisement getAd(AdvtType type)
    {
        return adsByType.get(type).current();
    }

    public void removeListener(AdvtListener listener)
    {
        listeners.removeListener(listener);
    }

    public void setPaused(boolean paused)
    {
        // Enables or disables every rotation, which isReady checks. While paused, each load fails
        // as inactive and each show fails to show.
        for (Map.Entry<AdvtType, AdRotation> entry : adsByType.entrySet())
        {
            entry.getValue().setEnabled(!paused);
        }
        // Pausing holds back the pending reloads; resuming posts them again.
        reloadEnabled = !paused;
        for (Runnable task : pendingTasks)
        {
            // Each task is removed before being posted again, so it is never queued twice, and on
            // resume it gets a fresh 15000 ms delay.
            mainHandler.removeCallbacks(task);
            if (reloadEnabled)
            {
                mainHandler.postDelayed(task, RELOAD_DELAY_MILLIS);
            }
        }
    }

    public void addListener(AdvtListener listener)
    {
        listeners.addListener(listener);
    }

    public boolean isBannerReady()
    {
        // Returns false, without throwing, when no banner was added.
        return hasAd(AdvtType.BANNER) && getBanner().isReady();
    }

    /**
     * This checks the ad's own enabled flag, which is separate from the rotation's flag. If the ad
     * is disabled and not yet shown, the rotation moves on and load is called again, which repeats
     * the start and readiness checks. If it is disabled and already shown, nothing is loaded.
     */
    private void loadIfNeeded(AdvtType type, Advertisement.LoadingSource source, Advertisement.LoadOptions loadOptions)
    {
        Advertisement ad = getAd(type);
        if (ad.isEnabled())
        {
            ad.setListener(this);
            ad.load(loadOptions);
        }
        else
        {
            if (!ad.isShown())
            {
                adsByType.get(type).advance();
                load(type, source, loadOptions);
            }
        }
    }

    public void load(AdvtType type, String source, Advertisement.LoadOptions loadOptions)
    {
        load(type, new Advertisement.LoadingSource.Defined(source), loadOptions);
    }

    public void load(AdvtType type, Advertisement.LoadingSource source, Advertisement.LoadOptions loadOptions)
    {
        // Runs before the started check, so a type with no ads throws even before start.
        requireAd(type);
        if (!started)
        {
            // Requests made before start() are replayed once the config is set
            queuedAds.add(new AdvtLoadingRequest(type, source, loadOptions));
            return;
        }
        else if (!isReady(type))
        {
            onAdFailedToLoad(getAd(type), AdvtError.AdvtInactiveError.INSTANCE);
            return;
        }

        // The source is stored on the current ad; handleFailure reuses it through getLoadSource
        // for retries.
        getAd(type).setLoadSource(source);
        switch (type)
        {
            case BANNER:
                // The load options are remembered per type for reloads after a close or a failure.
                bannerLoadOptions = loadOptions;
                loadIfNeeded(type, source, loadOptions);
                break;
            case INTERSTITIAL:
                interstitialLoadOptions = loadOptions;
                loadIfNeeded(type, source, loadOptions);
                break;
            case REWARDED_VIDEO:
                // Rewarded video ignores loadOptions and calls loadAd on the current ad. It skips
                // the ad-level enabled check and the per-type options memory used for the other
                // two types.
                getAd(type).loadAd();
                break;
        }
    }

    private void showRewardedVideo(Activity activity)
    {
        getAd(AdvtType.REWARDED_VIDEO).show(activity);
    }

    private void requireAd(AdvtType type)
    {
        // Throws IllegalStateException when the type has no ads.
        if (!hasAd(type))
        {
            throw new IllegalStateException("Have no " + type.name() + ", call #addAdvt(Advt) or" + "#addAllAdvt(Advts...) first");
        }
    }

    private void setupAnalytics(EventLogger eventLogger)
    {
        AnalyticsListener listener = new AnalyticsListener(eventLogger);
        listeners.addListener(listener);
    }

    /**
     * Public entry point for showing an ad; the tag becomes the ad's show source.
     */
    public void showAd(AdvtType type, Activity activity, String tag)
    {

        showInternal(type, activity, new Advertisement.LoadingSource.Defined(tag));
    }

    /**
     * Releases every ad but keeps the rotations and their lists, so hasAd still reports the
     * released ads.
     */
    public void destroyAll()
    {

        for (Map.Entry<AdvtType, AdRotation> entry : adsByType.entrySet())
        {
            entry.getValue().destroyAll();
        }
    }

    public void addAll(Advertisement... advertisements)
    {
        // Rejects a null or empty array. Otherwise each ad is added in order, and each addition
        // resets its rotation's index to 0.
        if (advertisements == null || advertisements.length == 0)
        {
            throw new IllegalArgumentException("Advt array can not be empty");
        }

        for (Advertisement ad : advertisements)
        {
            addAd(ad);
        }
    }

    /**
     * Asks only the current ad; unlike isRewardReady, it checks neither started nor the config.
     */
    public boolean isAdReady(AdvtType type)
    {
        requireAd(type);
        final Advertisement ad = getAd(type);
        return ad.isReady();
    }

    protected void updateBannerSize(BannerAd bannerAd, BannerAd.SizeChangeListener sizeChangeListener)
    {
        final View view = bannerAd.getView();
        if (view != null)
        {
            // A width of -1 before layout becomes 0. viewSize is updated even when no listener is
            // told, and a banner with no view changes nothing.
            final int width = Math.max(0, view.getWidth());
            final int height = Math.max(0, view.getHeight());
            if (bannerShown && sizeChangeListener != null)
            {
                sizeChangeListener.onSizeChanged(bannerAd, width, height);
            }
            viewSize.set(width, height);
        }
    }

    private void loadFromRequest(AdvtLoadingRequest request)
    {
        load(request.getAdvtType(), request.getLoadingSource(), request.getLoadOptions());
    }

    private void showInternal(AdvtType type, Activity activity, Advertisement.LoadingSource source)
    {
        requireAd(type);
        // Synced before the cap check in showInterstitial, so a changed session number lets
        // interstitials show again.
        syncSessionNumber();

        // Not started gives an SdkNotInitialized show failure, while a paused or config-disabled
        // type gives an inactive one. Both go through onAdFailedToShow, so listeners hear them.
        if (!started)
        {
            onAdFailedToShow(getAd(type), AdvtError.SdkNotInitializedError.INSTANCE);
            return;
        }
        else
        {
            if (!isReady(type))
            {
                onAdFailedToShow(getAd(type), AdvtError.AdvtInactiveError.INSTANCE);
                return;
            }
        }

        // onAdStart fires once the ad is set up and active, so listeners can read its id.
        listeners.onAdStart(getAd(type));

        // The show source goes on the ad that is current now; for banners, activateBanner shows
        // that same index.
        getAd(type).setShowSource(source);
        switch (type)
        {
            case BANNER:
                activateBanner();
                break;
            case INTERSTITIAL:
                showInterstitial(activity);
                break;
            case REWARDED_VIDEO:
                showRewardedVideo(activity);
                break;
        }
    }

    /**
     * Runs the action once on the next pre-draw pass and then unregisters itself; returning true
     * lets the draw proceed.
     */
    private void onNextPreDraw(final View view, final Runnable action)
    {
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener()
                {
                    @Override
                    public boolean onPreDraw()
                    {
                        if (action != null)
                        {
                            action.run();
                        }
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                });
    }

    private void showInterstitial(Activity activity)
    {
        final Advertisement interstitial = getAd(AdvtType.INTERSTITIAL);
        // With a cap of 3 and 3 interstitials opened this session, the show fails with
        // ImpressionLimitError; at 2 it shows. The count rises only in onAdOpened, so a show that
        // never opens uses none of the cap.
        if (adStats.getInterstitialImpressionsCountInSession() >= config.getInterstitialCap())
        {
            onAdFailedToShow(interstitial, AdvtError.ImpressionLimitError.INSTANCE);
        }
        else
        {
            interstitial.show(activity);
        }
    }

    private BannerAd bannerAt(int index)
    {
        return (BannerAd) getBannerAds().get(index);
    }

    private void onBannerLoaded(BannerAd banner)
    {
        // A banner that loads before any show stays hidden. After the first show, each load
        // re-runs activateBanner.
        if (isBannerShown())
        {
            activateBanner();
        }
    }


    /**
     * Replays one failed load through load. The task object itself is the handle that setPaused
     * passes to removeCallbacks.
     */
    private class PendingAdTask implements Runnable
    {
        PendingAdTask(AdvtLoadingRequest request)
        {
            this.request = request;
        }

        private AdvtLoadingRequest request;

        @Override
        public void run()
        {
            loadFromRequest(request);
            // Removed after running so that setPaused never posts it again.
            pendingTasks.remove(this);
        }

    }

    /**
     * Gives the threshold listener a reader over the same stats store that trackImpression writes.
     */
    private void setupThresholds(EventLogger logger)
    {
        AdStatsReader statsReader = new AdStatsReader(adStats);
        ImpressionThresholdListener limitsListener = new ImpressionThresholdListener(logger, statsReader);
        listeners.addListener(limitsListener);
    }
}
