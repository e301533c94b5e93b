/*
 * Builds a ConfigManager against a MockWebServer and exposes each module's output. RecordingSink
 * collects the analytics the manager logs. The constructor flags pick the parts: validate adds
 * InAppFeatureValidator, engine appends PromoEngineModule after the features module, and purchases
 * becomes the manager's filter.
 */
package com.dradario.custompromos

import com.alvator.live.puzzles.clearStaticState
import com.dradario.custompromos.config.FeaturesModule
import com.dradario.custompromos.config.loader.PromoConfigLoader
import com.dradario.custompromos.config.VersionManager
import com.dradario.custompromos.config.ConfigStore
import com.dradario.custompromos.config.StringListProvider
import com.dradario.custompromos.configuration.ConfigurationModule
import com.dradario.custompromos.configuration.PurchasedItem
import com.dradario.custompromos.etag.EtagStorage
import com.dradario.custompromos.segments.SegmentsModule
import com.dradario.custompromos.validation.InAppFeatureValidator
import com.dradario.custompromos.analytics.AnalyticsSink
import com.dradario.custompromos.graceperiod.PromoEngine
import com.dradario.custompromos.graceperiod.PromoEngineModule
import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.mockwebserver.MockWebServer
import org.robolectric.RuntimeEnvironment

/**
 * The promo config as PromoController.create joins it — a pipe of ConfigurationModule,
 * SegmentsModule and FeaturesModule (with the in-app validator unless validation is off) — loaded
 * by a PromoConfigLoader from the server's URL.
 */
class PromoConfig(
    private val server: MockWebServer,
    purchases: Function<Set<PurchasedItem>, Observable<Set<String>>>? = null,
    validate: Boolean = false,
    engine: Boolean = false,
    val sink: RecordingSink = RecordingSink(),
) {
    /**
     * Initializers run in declaration order, so clearStaticState runs before the manager below is
     * built.
     */
    private val app = RuntimeEnvironment.getApplication().also { clearStaticState() }
    val manager: ConfigManager = ConfigManager.builder(app).apply {
        val features = FeaturesModule()
        if (validate) features.addValidator(InAppFeatureValidator())
        // The modules run in this order: configuration, then segments, then features.
        val pipe = ModulesPipe.builder(ConfigurationModule()).addModule(SegmentsModule()).addModule(features)
        setPipe(if (engine) pipe.addModule(PromoEngineModule()).build() else pipe.build())
        setLogSettings(sink)
        purchases?.let { setFilter(it) }
    }.build().apply {
        // The loader gets the name promos.json, which the loading tests later look for in the
        // cache. It also gets the component's promo cache, an EtagStorage and the mock server's
        // /config URL.
        setLoader(PromoConfigLoader(app, "promos.json", component.promoCache, EtagStorage(app), logger, server.url("/config").toString()).apply {
            setVersionManager(VersionManager(app, ConfigManager.Store.GOOGLE))
            setTimeout(5)
        })
    }

    /** Loads the config; true when it went through every module. */
    fun load(): Boolean = manager.loadConfig().skip(if (loads++ > 0) 1 else 0).await().first()
    /**
     * Counts load calls; it is read only inside load, after construction is done.
     */
    private var loads = 0

    val segments: List<String> get() = manager.getModuleOutput<StringListProvider>(SegmentsModule::class.java).values
    val features: ConfigStore get() = manager.getModuleOutput(FeaturesModule::class.java)
    val engine: PromoEngine get() = manager.getModuleOutput(PromoEngineModule::class.java)
}

/** The promo analytics the library sends, by event name. */
class RecordingSink : AnalyticsSink {
    /**
     * Each entry is an event name with its parameters, and every access locks this list.
     */
    val events = mutableListOf<Pair<String, Map<String, String>>>()
    /**
     * toMap copies the parameters, so later changes to the caller's map do not alter the record.
     */
    override fun track(tag: String, params: Map<String, String>) { synchronized(events) { events.add(tag to params.toMap()) } }
    override fun send(tag: String) { synchronized(events) { events.add(tag to emptyMap()) } }
    /**
     * Returns the parameter maps of every event with this name, in the order they were recorded.
     */
    fun named(name: String) = synchronized(events) { events.filter { it.first == name }.map { it.second } }
}
