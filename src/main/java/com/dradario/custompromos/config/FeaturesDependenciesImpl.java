/*
 * Holds the core dependencies and the parser map as given and returns those same instances from
 * its getters. The map is not copied, so parsers added to it are seen by every holder. Logs a
 * debug line on creation.
 */
package com.dradario.custompromos.config;

import com.dradario.custompromos.config.parse.ValueParser;
import com.dradario.custompromos.di.PromoDependencies;

import java.util.Map;

public class FeaturesDependenciesImpl implements FeaturesDependencies {

    private PromoDependencies core;
    private Map<Class, ValueParser> parsers;

    public FeaturesDependenciesImpl(PromoDependencies core, Map<Class, ValueParser> parsers) {
        this.core = core;
        this.parsers = parsers;
        core.getLogger().debug("FeaturesDependenciesImp", "created");
    }

    @Override
    public PromoDependencies getCore() {
        return core;
    }

    @Override
    public Map<Class, ValueParser> getParsers() {
        return parsers;
    }
}
