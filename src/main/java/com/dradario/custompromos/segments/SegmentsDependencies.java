/*
 * Declares the device and app facts that segment conditions are checked against: platform, app and
 * installed versions, locale, device model, a per-group percent value, and the context.
 */
package com.dradario.custompromos.segments;

import android.content.Context;

import com.dradario.custompromos.di.ContextProvider;
import com.dradario.custompromos.ConfigManager.DeviceType;
import com.dradario.custompromos.segments.condition.version.Version;

import java.util.List;

public interface SegmentsDependencies extends ContextProvider {

    DeviceType getDeviceType();

    List<Version> getInstalledVersions();

    Context getContext();

    Version getVersion();

    String getLanguage();

    String getDeviceModel();

    String getCountry();

    int getPercent(String groupName);
}
