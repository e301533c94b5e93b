/*
 * Supplies segment conditions with device and app facts taken from the core dependencies and
 * DeviceInfo. The constructor reads device type, app version, language, country and installed
 * versions once and caches them. Later calls return the values captured at creation. The context,
 * device model and group percent are looked up again on every call.
 */
package com.dradario.custompromos.segments;

import android.content.Context;
import android.os.Build;

import com.dradario.custompromos.ConfigManager.DeviceType;
import com.dradario.custompromos.segments.condition.version.Version;
import com.dradario.custompromos.util.DeviceInfo;

import java.util.List;

public class SegmentsDependenciesImpl implements SegmentsDependencies {

    private com.dradario.custompromos.di.PromoDependencies core;

    private DeviceType deviceType;

    private Version version;
    private String language;
    private String country;
    private List<Version> installedVersions;

    public SegmentsDependenciesImpl(com.dradario.custompromos.di.PromoDependencies core) {
        this.core = core;

        final Context context = core.getContext();

        // These reads happen once, when the object is built; a locale change afterwards is not
        // seen by this instance.
        deviceType = core.getDeviceType();
        version = DeviceInfo.getAppVersion(context);
        language = DeviceInfo.getLanguage(context);
        country = DeviceInfo.getCountry(context);
        installedVersions = DeviceInfo.getInstalledVersions(context);

        core.getLogger().debug("SegmentsDependenciesImp", "created");
    }

    @Override
    public DeviceType getDeviceType() {
        return deviceType;
    }

    @Override
    public List<Version> getInstalledVersions() {
        return installedVersions;
    }

    @Override
    public com.dradario.custompromos.di.PromoDependencies getCore() {
        return core;
    }

    @Override
    public Context getContext() {
        return core.getContext();
    }

    @Override
    public Version getVersion() {
        return version;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public int getPercent(final String groupName) {
        // Unlike the cached fields, this is computed on each call. The group name is null when the
        // segment has no group_name (see ConditionEvaluator.resolvePercent).
        return DeviceInfo.getPercent(getContext(), groupName);
    }
}
