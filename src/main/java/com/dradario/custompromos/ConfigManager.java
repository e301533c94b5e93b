/*
 * Builds and runs the promo config flow: the nested builder wires a loader, a modules pipe, a
 * retry condition and shared dependencies into one ConfigManager, which serves as the loader's
 * listener. loadConfig asks the loader to fetch. The loader then calls onSuccess or onFailure,
 * which push a ConfigResponse into the pipe. The pipe's results come back as a Boolean stream that
 * also stores the network ETag and logs parsing analytics. A second subscription made in bindPipe
 * writes every error-free result to the promo cache, marked as CACHE. The debuggable flag is
 * static, so the most recently constructed manager sets it for all callers.
 */
package com.dradario.custompromos;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dradario.custompromos.analytics.AnalyticsSink;
import com.dradario.custompromos.analytics.ConfigAnalytics;
import com.dradario.custompromos.analytics.Logger;
import com.dradario.custompromos.analytics.ParsingFailure;
import com.dradario.custompromos.analytics.ParsingResult;
import com.dradario.custompromos.analytics.ParsingSuccess;
import com.dradario.custompromos.analytics.PromoAnalytics;
import com.dradario.custompromos.config.ConfigLoadListener;
import com.dradario.custompromos.config.ConfigLoader;
import com.dradario.custompromos.config.VersionManager;
import com.dradario.custompromos.etag.EtagStorage;
import com.dradario.custompromos.config.loader.PromoConfigLoader;
import com.dradario.custompromos.di.PromoDependencies;
import com.dradario.custompromos.di.PromoDependenciesImpl;
import com.dradario.custompromos.internal.FilteringLogger;
import com.dradario.custompromos.internal.RetryCondition;
import com.dradario.custompromos.json.ModuleNotFoundException;
import com.dradario.custompromos.lifecycle.ActivityEvent;
import com.dradario.custompromos.lifecycle.ActivityLifecycleObservable;
import com.dradario.custompromos.configuration.PurchasedItem;
import com.dradario.custompromos.session.UserActivityDatabase;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.Callable;

public class ConfigManager implements ConfigLoadListener {

    /**
     * Static, and overwritten by each constructor call from the application's FLAG_DEBUGGABLE bit;
     * isDebuggable and isDebugBuild both return it.
     */
    private static boolean debuggable;

    /**
     * Assigned by build through bindPipe before the manager is returned; loadConfig, onSuccess,
     * onFailure and getModuleOutput all dereference it.
     */
    private ModulesPipe pipe;
    private ConfigLoader loader;
    /**
     * True until the first onSuccess, which logs the parsing-started event once; onFailure leaves
     * it unchanged.
     */
    private boolean firstLoad = true;
    /**
     * Copied from the builder after construction; this class only exposes it through
     * isIgnoreCache.
     */
    private boolean ignoreCache = false;
    private PromoDependencies component;
    private String configName;
    private EtagStorage etagStore;

    private static final String TAG = "ConfigManager";

    private static final String APP_VERSION_KEY = ConfigManager.class.getSimpleName() + ".AppVersion";

    /**
     * Language code of the context's current locale, passed with the ETag to the ETag store when a
     * network response is saved.
     */
    private String currentLanguage() {
        return component.getContext().getResources().getConfiguration().locale.getLanguage();
    }

    public static boolean isDebuggable() {
        return debuggable;
    }

    public static boolean isDebugBuild() {
        return debuggable;
    }

    /**
     * The loader reports back through onSuccess or onFailure on this manager.
     */
    private void startLoading() {
        loader.load(this);
    }

    public boolean isIgnoreCache() {
        return ignoreCache;
    }


    /**
     * Private, so instances come only from ConfigManagerBuilder.build, which sets the loader, pipe
     * and ignoreCache afterwards.
     */
    private ConfigManager(PromoDependencies component, String configName) {
        this.component = component;
        debuggable = checkDebuggable(component.getContext());
        this.configName = configName;
        etagStore = new EtagStorage(component.getContext());
    }

    public PromoDependencies getComponent() {
        return component;
    }

    public Logger getLogger() {
        return component.getLogger();
    }

    /**
     * Starts loading before returning the stream. getResults is backed by a BehaviorSubject, so a
     * subscriber attached after the loader has already answered still receives the latest result.
     * Each result maps to true when it has no error and false otherwise. For example, an error
     * that outlasts the pipe's retries arrives as an error Result and maps to false.
     */
    public io.reactivex.Observable<Boolean> loadConfig() {
        startLoading();
        return pipe.
                getResults().
                doOnNext(new io.reactivex.functions.Consumer<Result<?>>() {
                    @Override
                    public void accept(Result<?> result) {
                        if (!result.hasError()) {
                            ConfigResponse config = result.config;
                            // Only network responses have their ETag kept; cache and default
                            // configs are skipped.
                            if (config.getSource() == ConfigResponse.Source.NETWORK) {
                                // The headers map ignores case, so "Etag" finds the header
                                // however the server spells it. If the header is absent, null is
                                // passed on to saveEtag.
                                String etag = config.getHeaders().get("Etag");
                                component.getLogger().debug(TAG, "handling ETag : " + etag);
                                etagStore.saveEtag(etag, currentLanguage());
                            }
                        }
                    }
                }).
                map(new io.reactivex.functions.Function<Result<?>, Boolean>() {
                    @Override
                    public Boolean apply(Result<?> result) {
                        boolean success = !result.hasError();
                        if (!success && result.getError() != null) {
                            component.getLogger().debug(TAG, "parsing failed, error : " + result.getError().getMessage());
                        }
                        // An error Result is built with a null config, so the source is read only
                        // when there is no error and is null otherwise.
                        ConfigResponse.Source source = result.getError() == null ? result.config.getSource() : null;
                        // Analytics receive a ParsingFailure carrying the error message when an
                        // error is present, and this ParsingSuccess otherwise.
                        ParsingResult parsingResult = new ParsingSuccess();
                        ConfigAnalytics.logParsingCompleted(source, result.getError() != null ? new ParsingFailure(result.getError().getMessage()) : parsingResult);
                        return success;
                    }
                }).
                doOnNext(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        component.getLogger().debug(TAG, "load onNext : " + aBoolean);
                    }
                });

    }

    /**
     * Throws IllegalArgumentException for a null Application; every other setting has a builder
     * default.
     */
    public static ConfigManagerBuilder builder(Application application) {
        if (application == null) {
            throw new IllegalArgumentException("Application can't be null!");
        }
        return new ConfigManagerBuilder(application);
    }

    public void setLoader(ConfigLoader loader) {
        this.loader = loader;
    }

    /**
     * Subscribes for the manager's lifetime without keeping the disposable. Every error-free
     * result is relabelled as CACHE on the io scheduler and saved under configName, so a later
     * load of that saved config reports CACHE rather than NETWORK.
     */
    private void bindPipe(ModulesPipe pipe) {
        this.pipe = pipe;

        pipe.getResults().
                filter(new io.reactivex.functions.Predicate<Result<?>>() {
                    @Override
                    public boolean test(Result<?> result) {
                        return !result.hasError();
                    }
                }).
                observeOn(io.reactivex.schedulers.Schedulers.io()).
                subscribe(new io.reactivex.functions.Consumer<Result<?>>() {
                    @Override
                    public void accept(Result<?> result) {
                        component.getLogger().verbose(TAG, "source of config : " + result.getConfig().getSource());
                        ConfigResponse config = result.config.withSource(ConfigResponse.Source.CACHE);
                        component.getLogger().debug(TAG, "caching data : " + result.getJson().toString());
                        component.getPromoCache().save(configName, config);
                    }
                });
    }

    /**
     * Non-zero exactly when the FLAG_DEBUGGABLE bit is set in the application's flags.
     */
    private boolean checkDebuggable(Context context) {
        return (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Forwards the config to the pipe before logging; the pipe itself turns an invalid config into
     * an error.
     */
    @Override
    public void onSuccess(ConfigResponse config) {
        pipe.accept(config);
        if (firstLoad) {
            ConfigAnalytics.logParsingStarted();
            firstLoad = false;
        }
    }

    @Override
    public void onFailure() {
        component.getLogger().error(TAG, "onConfigUpdateFailed");
        // A failed load becomes an error response tagged CACHE. The pipe's accept passes it to its
        // config subject as onError, and the pipe's retry stages then decide what follows.
        pipe.accept(ConfigResponse.fromError(ConfigResponse.Source.CACHE, new IllegalStateException("Can't get valid response")));
    }

    /**
     * Unchecked cast to whatever type the caller expects; throws ModuleNotFoundException until
     * that module has produced an output in the pipe.
     */
    public <O> O getModuleOutput(Class<? extends Module> moduleClass) throws ModuleNotFoundException {
        return (O) pipe.getModuleOutput(moduleClass);
    }

    public enum DeviceType {
        TABLET("tablet"),
        PHONE("phone");

        DeviceType(String name) {
        }
    }

    public enum Orientation {LANDSCAPE, PORTRAIT, SENSOR}

    public enum Store {
        GOOGLE("android"),
        AMAZON("amazon"),
        SAMSUNG("samsung");

        /**
         * Short identifier for each store; build hands the chosen Store to VersionManager.
         */
        public final String storeName;

        Store(String name) {
            this.storeName = name;
        }
    }


    public static class ConfigManagerBuilder {

        private DeviceType deviceType;
        private Application application;
        /**
         * ConfigLoader.EMPTY marks that no loader was supplied; build then creates a
         * PromoConfigLoader in its place.
         */
        private ConfigLoader loader = ConfigLoader.EMPTY;
        /**
         * Passed to RetryCondition in build, along with the response selector.
         */
        private int retryCount = 2;
        private LogLevel logLevel = LogLevel.VERBOSE;
        private Store store = Store.GOOGLE;
        private AnalyticsSink logSettings = AnalyticsSink.NO_OP;
        private Logger logger = Logger.INSTANCE;
        private String configName = "promos.json";
        private ConfigManager.Orientation orientation = ConfigManager.Orientation.SENSOR;
        /**
         * Given to RetryCondition; it receives the loader and an attempt number and returns the
         * fallback response for that attempt.
         */
        private io.reactivex.functions.BiFunction<ConfigLoader, Integer, ConfigResponse> responseSelector = defaultResponseSelector;
        private io.reactivex.functions.Function<Activity, Boolean> activityFilter = allowAllActivities;
        private io.reactivex.functions.Function<Set<PurchasedItem>, io.reactivex.Observable<Set<String>>> purchaseFilter = emptySetFilter;
        private long timeout = 5L;
        private ModulesPipe pipe = ModulesPipe.defaultPipe;
        private io.reactivex.functions.Function<Application, io.reactivex.Observable<ActivityEvent>> activityEventsProvider = defaultActivityEventsProvider;
        private String promoPrefix = "";
        private boolean debugMode = false;
        private boolean ignoreCache = false;

        private static final io.reactivex.functions.Function<Activity, Boolean> allowAllActivities = new io.reactivex.functions.Function<Activity, Boolean>() {
            @Override
            public Boolean apply(Activity activity) {
                return true;
            }
        };

        private static final io.reactivex.functions.Function<Application, io.reactivex.Observable<ActivityEvent>> defaultActivityEventsProvider = new io.reactivex.functions.Function<Application, io.reactivex.Observable<ActivityEvent>>() {
            @Override
            public io.reactivex.Observable<ActivityEvent> apply(Application application) {
                return ActivityLifecycleObservable.create(application);
            }
        };

        public ConfigManagerBuilder setLogLevel(LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public boolean isDebugMode() {
            return debugMode;
        }

        public ConfigManagerBuilder enableIgnoreCache() {
            ignoreCache = true;
            return this;
        }

        public ConfigManagerBuilder enableDebugMode() {
            debugMode = true;
            return this;
        }

        private ConfigManagerBuilder(Application application) {
            this.application = application;
        }

        public static final io.reactivex.functions.Function<Set<PurchasedItem>, io.reactivex.Observable<Set<String>>> emptySetFilter = new io.reactivex.functions.Function<Set<PurchasedItem>, io.reactivex.Observable<Set<String>>>() {
            @Override
            public io.reactivex.Observable<Set<String>> apply(Set<PurchasedItem> set) {
                return io.reactivex.Observable.just(Collections.<String>emptySet());
            }
        };

        public ConfigManagerBuilder setStore(Store store) {
            this.store = store;
            return this;
        }

        /**
         * Also installs the sink globally in PromoAnalytics right away, not in build, so the sink
         * applies even if build is never called.
         */
        public ConfigManagerBuilder setLogSettings(AnalyticsSink logSettings) {
            this.logSettings = logSettings;
            PromoAnalytics.setSink(logSettings);
            return this;
        }

        public ConfigManagerBuilder setPipe(ModulesPipe pipe) {
            this.pipe = pipe;
            return this;
        }

        public ConfigManagerBuilder setFilter(io.reactivex.functions.Function<Set<PurchasedItem>, io.reactivex.Observable<Set<String>>> filter) {
            this.purchaseFilter = filter;
            return this;
        }

        public ConfigManagerBuilder setLogger(Logger logger){
            this.logger = logger;
            return this;
        }

        /**
         * The manager's dependencies, and through them the pipe, log via this FilteringLogger set
         * to the builder's level.
         */
        private static Logger wrapLogger(Logger logger, LogLevel logLevel) {
            return new FilteringLogger(logLevel, logger);
        }



        /**
         * Order matters here. The manager is created before the loader because the default
         * PromoConfigLoader needs the manager's etagStore. The pipe's component provider is set
         * before bindPipe, so the pipe's logging can reach the dependencies.
         */
        public ConfigManager build() {
            // Activity events feed a BehaviorSubject immediately, so later subscribers still get
            // the latest event. An exception from the provider is rethrown as
            // IllegalStateException.
            final io.reactivex.subjects.BehaviorSubject<ActivityEvent> activitySubject = io.reactivex.subjects.BehaviorSubject.create();
            try {
                activityEventsProvider.apply(application).subscribe(activitySubject);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }

            androidx.room.RoomDatabase.Builder<UserActivityDatabase> builder = androidx.room.Room.databaseBuilder(
                    application,
                    UserActivityDatabase.class,
                    "userActivityDb.db"
            );

            // Room rejects main-thread queries by default; this lets the user activity database be
            // queried from the main thread.
            builder.allowMainThreadQueries();
            final UserActivityDatabase database = builder.build();

            final Logger logger = wrapLogger(this.logger, logLevel);

            PromoDependencies dependencies = new PromoDependenciesImpl(
                    application,
                    logSettings,
                    logger,
                    orientation,
                    deviceType,
                    activitySubject,
                    purchaseFilter,
                    activityFilter,
                    database
            );
            final ConfigManager configManager = new ConfigManager(dependencies, configName);
            // The default loader is made only when no loader was set, and it shares the promo
            // cache and ETag store with the manager.
            if (loader == ConfigLoader.EMPTY)
                loader = new PromoConfigLoader(application, configName, dependencies.getPromoCache(), configManager.etagStore, logger, promoPrefix);
            loader.setVersionManager(new VersionManager(application, store));
            loader.setTimeout(timeout);
            // Becomes the pipe's resolving strategy, so errors the pipe's first retry stage
            // doesn't handle reach it together with the attempt number.
            RetryCondition retryCondition = new RetryCondition(
                    configManager,
                    loader,
                    responseSelector,
                    retryCount
            );
            pipe.setRetryStrategy(retryCondition);
            // Resolved on each call, so the pipe always reaches this manager's dependencies.
            pipe.setComponentProvider(new Callable<PromoDependencies>() {
                @Override
                public PromoDependencies call() {
                    return configManager.component;
                }
            });
            configManager.setLoader(loader);
            configManager.bindPipe(pipe);
            // Set last; nothing during build reads it.
            configManager.ignoreCache = ignoreCache;
            return configManager;
        }

        // attempt 1 uses the cached config, any other attempt the default one
        private static final io.reactivex.functions.BiFunction<ConfigLoader, Integer, ConfigResponse> defaultResponseSelector = new io.reactivex.functions.BiFunction<ConfigLoader, Integer, ConfigResponse>() {
            @Override
            public ConfigResponse apply(ConfigLoader loader, Integer attempt) {
                if (attempt == 1) {
                    return loader.getCachedConfig();
                } else {
                    return loader.getDefaultConfig();
                }
            }
        };

    }

    public enum LogLevel {
        DEBUG,
        VERBOSE,
        ERROR,
        SILENT
    }


}
