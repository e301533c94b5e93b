/*
 * Callback through which a loader reports either a loaded config or a failure.
 */
package com.dradario.custompromos.config;

import com.dradario.custompromos.ConfigResponse;

public interface ConfigLoadListener {

    void onSuccess(ConfigResponse config);

    void onFailure();
}
