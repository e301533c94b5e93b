/*
 * Builds a ConfigStore from the "features" object of a config JSON. parse puts that object, the
 * product IDs from the StringListProvider, the dependencies' parser map and the core logger into a
 * FeaturesResult. If "features" is missing or is not an object, it logs an error and returns
 * ConfigStore.EMPTY instead.
 */
package com.dradario.custompromos.config;

import com.dradario.custompromos.Module;
import com.dradario.custompromos.config.parse.ValueParser;
import com.dradario.custompromos.di.PromoDependencies;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONException;
import org.json.JSONObject;

public class FeaturesModule extends Module<StringListProvider, ConfigStore, FeaturesDependencies> {

    private Map<Class, ValueParser> parsers;

    public FeaturesModule() {
        this(new HashMap<Class, ValueParser>());
    }

    /**
     * Every FeaturesDependenciesImpl built by createLoader gets this same map, so parsers
     * registered while parsing accumulate in it.
     */
    public FeaturesModule(final Map<Class, ValueParser> parsers) {
        this.parsers = parsers;
    }

    @Override
    protected ConfigStore parse(final JSONObject source,
                                               final FeaturesDependencies dependencies,
                                               final StringListProvider productIdsProvider) {
        try {
            final FeaturesResult result
                    = new FeaturesResult(source.getJSONObject("features"),
                    productIdsProvider.getValues(),
                    dependencies.getParsers(),
                    dependencies.getCore().getLogger());
            dependencies.getCore().getLogger().debug("FeaturesModule", "result : " + result);
            return result;
        } catch (JSONException e) {
            dependencies.getCore().getLogger().error("FeaturesModule", "Can't find features");
            return ConfigStore.EMPTY;
        }
    }

    @Override
    protected Callable<FeaturesDependencies> createLoader(Callable<PromoDependencies> loader) {
        return new Callable<FeaturesDependencies>() {
            @Override
            public FeaturesDependencies call() {

                try {
                    // Exceptions from the core loader are rethrown wrapped in a RuntimeException,
                    // because this call() declares none.
                    return new FeaturesDependenciesImpl(loader.call(), parsers);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        };
    }
}
