/*
 * Validates a config store by checking whether its in-app entry matches the dictionary last saved
 * on the device. When the store has an inapps entry, its map is compared with the saved one. A
 * mismatch, or no saved map, stores the new map and yields NEED_TO_RETRY, so validating the same
 * config again passes. Stores without inapps pass, and so does an entry whose map is null while a
 * saved map exists.
 */
package com.dradario.custompromos.validation;

import android.content.Context;
import android.util.Log;

import com.dradario.custompromos.OutputValidator;
import com.dradario.custompromos.config.FeaturesDependencies;
import com.dradario.custompromos.config.ConfigStore;
import com.dradario.custompromos.config.model.InAppsConfig;
import com.dradario.custompromos.util.DeviceInfo;

import ads.flow.RetryStatus;

import java.util.Map;

public class InAppFeatureValidator extends OutputValidator<ConfigStore, FeaturesDependencies> {

	// Saves the current in-app dictionary when it differs from the stored one
	private boolean isInAppsCurrent(ConfigStore source, FeaturesDependencies dependencies) {
		Context context = dependencies.getCore().getContext();
		Map savedDictionary;
		Map currentDictionary;
		final boolean hasAppInappConfig = source.contains("inapps");
		if (hasAppInappConfig) {
			InAppsConfig feature = source.get("inapps").createInstance(InAppsConfig.class);
			savedDictionary = DeviceInfo.getSavedInApps(context);
			if (savedDictionary != null) {
				Log.d("IabFeatureValidator", "savedDictionary : " + savedDictionary);
			} else {
				Log.d("IabFeatureValidator", "savedDictionary is null");
			}
			currentDictionary = feature.asMap();
			if (currentDictionary != null) {
				Log.d("IabFeatureValidator", "currentDictionary from feature : " + currentDictionary);
			} else {
				Log.d("IabFeatureValidator", "currentDictionary is null");
			}
			// For example, saved {a=1} and current {a=2} differ, so {a=2} is saved and false is
			// returned. With nothing saved, even a null current map is saved and false is
			// returned.
			if (savedDictionary != null && (savedDictionary.equals(currentDictionary) || currentDictionary == null)) {
				return true;
			} else {
				DeviceInfo.saveInApps(context, currentDictionary);
				return false;
			}
		}
		// Without an inapps entry there is nothing to compare, so validation passes.
		return true;
	}

	@Override
	public RetryStatus validate(ConfigStore source, FeaturesDependencies dependencies) {
		if (isInAppsCurrent(source, dependencies)) {
			return RetryStatus.PASS;
		} else {
			return RetryStatus.NEED_TO_RETRY;
		}
	}
}
