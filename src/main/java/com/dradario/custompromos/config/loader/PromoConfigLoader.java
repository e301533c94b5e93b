/*
 * Loads promo config over HTTP with OkHttp and RxJava, falling back first to a cached copy and
 * then to a bundled asset. fetchConfig builds a GET to the config URL, adds If-None-Match from a
 * per-language ETag store, and runs the call on the IO scheduler. On the main thread, a 200 is
 * parsed as a network response and any other delivered result, such as 304, becomes the cached
 * config. Errors and responses that report hasError go through deliverConfig, which rereads the
 * cache and calls onFailure or onSuccess.
 */
package com.dradario.custompromos.config.loader;

import android.content.Context;
import android.text.TextUtils;

import com.dradario.custompromos.ConfigManager;
import com.dradario.custompromos.ConfigResponse;
import com.dradario.custompromos.analytics.ConfigAnalytics;
import com.dradario.custompromos.analytics.Logger;
import com.dradario.custompromos.analytics.ParsingFailure;
import com.dradario.custompromos.config.ConfigLoadListener;
import com.dradario.custompromos.config.ConfigLoader;
import com.dradario.custompromos.config.LoaderUtils;
import com.dradario.custompromos.etag.EtagStorage;
import com.dradario.custompromos.config.loader.http.HttpConfigSource;
import com.dradario.custompromos.config.loader.http.HttpResult;
import com.dradario.custompromos.graceperiod.cache.PromoCache;

import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PromoConfigLoader extends ConfigLoader {
	private final Context context;
	private final PromoCache cache;
	private final String configName;
	private final Logger logger;
	private final String url;
	private final EtagStorage etagStorage;

	public PromoConfigLoader(Context context, String configName, PromoCache cache, EtagStorage etagStorage, Logger logger,
	                         String url) {

		this.context = context;
		this.cache = cache;
		this.logger = logger;
		this.configName = configName;
        this.etagStorage = etagStorage;
        this.url = url;
	}

    /**
     * Language code of the current locale; used both in the default URL query and as the ETag
     * storage key.
     */
    private String getLocaleLanguage() {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    /**
     * Joins the platform http.agent property, the package name and the version name with slashes;
     * requires the version manager to be set.
     */
    private String getUserAgent() {
        return System.getProperty("http.agent") + "/" + getPackageName() + "/" + getVersionName();
    }

	/**
	 * Rereads getCachedConfig instead of using any response in hand, so failed network results
	 * fall back to the cache or the defaults. onFailure fires only when even that fallback reports
	 * an error.
	 */
	void deliverConfig(ConfigLoadListener listener) {
		final ConfigResponse config = getCachedConfig();
		if (config.hasError()) {
			listener.onFailure();
		} else {
			listener.onSuccess(config);
		}
	}

    @Override
	public ConfigResponse getCachedConfig() {
		ConfigResponse cachedConfig = null;
		if (cache.contains(configName)) {
			log("receive expectedValue cache");
			cachedConfig = cache.get(configName, ConfigResponse.class);
			// A cached entry that parses but reports an error is discarded and treated as absent.
			if (cachedConfig != null && cachedConfig.hasError()) {
				cachedConfig = null;
			}
		}

		// Falling back to the bundled default also clears the stored ETags. The next request then
		// carries no If-None-Match header and gets a full body, not a 304 that would point back at
		// missing cached data.
		if (cachedConfig == null) {
			log("use default config");
			cachedConfig = getDefaultConfig();
			etagStorage.resetEtags();
		}
		return cachedConfig;
	}

    @Override
	public ConfigResponse getDefaultConfig() {
		// Reads assets/data/<configName>; if the asset is missing or unreadable, an empty string
		// is parsed instead.
		try {
			return ConfigResponse.fromDefault(LoaderUtils.readString(context.getAssets().open("data/" + configName)));
		} catch (IOException e) {
			return ConfigResponse.fromDefault("");
		}
	}

	@Override
	protected String getConfigUrl() {
		// An explicit URL from the constructor takes precedence over the built default.
		if (!TextUtils.isEmpty(url)) {
			return url;
		}
		// For example, package com.example.app, store name promo and an English locale give
		// .../v2/com.example.app_promo?lang=en. Debuggable builds insert dev/ after v2/. The store
		// name comes from the version manager, not the configName field.
		StringBuilder builder = new StringBuilder("https://config.promoservice.example/v2/");
		if (ConfigManager.isDebuggable()) {
			builder.append("dev/");
		}
		builder.append(getPackageName()).append("_").append(getConfigName()).append("?").append("lang=").append(getLocaleLanguage());

		return builder.toString();
	}

	/**
	 * Builds a fresh client on each fetch, using the same timeout in seconds for connect, read and
	 * write. The interceptor replaces any User-Agent header with the given value.
	 */
	private static OkHttpClient createClient(final String userAgent, long timeout) {
		return new OkHttpClient()
                .newBuilder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        return chain.proceed(chain.request()
                                                  .newBuilder()
                                                  .removeHeader("User-Agent")
                                                  .addHeader("User-Agent", userAgent)
                                                  .build());
                    }
                })
                .build();
    }

    @Override
	public void fetchConfig(String url, long timeout, final ConfigLoadListener listener) {
		ConfigAnalytics.logDownloadStarted();
		// Without a listener there is nowhere to deliver, so the call ends after logging a
		// failure.
		if (listener == null) {
			ConfigAnalytics.logDownloadCompleted(new ParsingFailure("no listener"));
			return;
		}

		// When offline, the cached or default config is passed straight to onSuccess, without the
		// hasError check that deliverConfig applies.
		if (!LoaderUtils.isNetworkAvailable(context)) {
			listener.onSuccess(getCachedConfig());
			ConfigAnalytics.logDownloadCompleted(new ParsingFailure("network is not available"));
			return;
		}

		final Request.Builder requestBuilder = new Request.Builder().url(url).get();
		log("Making request to " + url);

        // ETags are stored per locale language, so after a language switch the request is
        // unconditional.
        if (etagStorage.hasEtag(getLocaleLanguage())) {
            String eTag = etagStorage.getEtag(getLocaleLanguage());
            if (logger != null) {
                logger.debug("OkHttpConfigLoader", "added ETag to request : " + eTag);
            }
            requestBuilder.addHeader("If-None-Match", eTag);
        }

        OkHttpClient client = createClient(getUserAgent(), timeout);

        // firstElement turns the stream into a Maybe. subscribeOn runs the blocking call on the IO
        // scheduler, and observeOn moves map and the observer callbacks to the Android main
        // thread.
        HttpConfigSource.create(requestBuilder.build(), client)
                .firstElement()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
				.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Function<HttpResult, ConfigResponse>() {
					@Override
					public ConfigResponse apply(HttpResult httpResult) {
						// HttpCallEmitter delivers only 2xx codes and 304, so any non-200 here,
						// including 304 Not Modified, reuses what is stored.
						if (httpResult.statusCode == 200) {
                            return ConfigResponse.fromNetwork(httpResult.headers, httpResult.body);
						}
						return getCachedConfig();
					}
				})
				.subscribe(new io.reactivex.observers.DisposableMaybeObserver<ConfigResponse>() {
					@Override
					public void onError(Throwable e) {
						final String message = e != null ? e.getMessage() : "undefined";
						log("onError " + message);
						PromoConfigLoader.this.deliverConfig(listener);
						ConfigAnalytics.logDownloadCompleted(new ParsingFailure("error: " + message));
					}

					@Override
					public void onSuccess(final ConfigResponse config) {
						ConfigAnalytics.logDownloadSuccess();
						PromoConfigLoader.this.notifyListener(listener, config);
					}

					@Override
					public void onComplete() {
					}
				});
	}

	@Override
	protected void clearCache() {
		cache.remove(configName);
	}

	void notifyListener(ConfigLoadListener listener, ConfigResponse response) {
		// A response that reports an error is not passed on; deliverConfig rereads the cache
		// instead.
		if (response.hasError()) {
			deliverConfig(listener);
		} else {
			log("Config received: " + response.toJson().toString());
			listener.onSuccess(response);
		}
	}

	private void log(String string) {
		if (logger != null) {
			logger.debug("PromoConfigLoader", string);
		}
	}
}
