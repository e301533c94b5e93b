/*
 * Base for config loaders. Subclasses supply the cached config, the default config, the remote URL
 * and the fetch itself, while load() runs the shared sequence. Before each fetch, load clears the
 * subclass cache when the version manager reports an app version change. It then fetches from
 * getConfigUrl with the timeout given to setTimeout.
 */
package com.dradario.custompromos.config;

import com.dradario.custompromos.ConfigResponse;

public abstract class ConfigLoader {

	/**
	 * Passed unchanged to fetchConfig and stays 0 until setTimeout is called.
	 */
	private long timeout;

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	/**
	 * No-op loader: fetchConfig ignores the listener, so load on it never calls back, and both
	 * config getters return null.
	 */
	public static final ConfigLoader EMPTY = new ConfigLoader() {
		@Override
		public ConfigResponse getCachedConfig() {

			return null;
		}

		@Override
		public ConfigResponse getDefaultConfig() {
			return null;
		}

		@Override
		protected String getConfigUrl() {
			return null;
		}

		@Override
		protected void fetchConfig(String url, long timeout, ConfigLoadListener listener) {

		}

		@Override
		protected void clearCache() {

		}
	};

	public abstract ConfigResponse getCachedConfig();

	public abstract ConfigResponse getDefaultConfig();

	protected abstract String getConfigUrl();

	private VersionManager versionManager;


	/**
	 * These delegate directly to the version manager, so setVersionManager must be called before
	 * they are used; load itself tolerates a null manager.
	 */
	protected String getPackageName() {
		return versionManager.getPackageName();
	}

	protected String getVersionName() {
		return versionManager.getVersionName();
	}

	protected String getConfigName() {
		return versionManager.getConfigName();
	}


	public void setVersionManager(VersionManager versionManager) {
		this.versionManager = versionManager;
	}

	public final void load(ConfigLoadListener listener) {
		// isVersionChanged also records the current version, so the cache is cleared only on the
		// first load after an update.
		if (versionManager != null && versionManager.isVersionChanged()) {
			clearCache();
		}
		fetchConfig(getConfigUrl(), timeout, listener);
	}

	protected abstract void fetchConfig(String url, long timeout, ConfigLoadListener listener);

	protected abstract void clearCache();
}
