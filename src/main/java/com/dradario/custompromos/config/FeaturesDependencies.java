/*
 * Dependencies for the features module: the core context plus the class-to-parser map shared by
 * resolvers.
 */
package com.dradario.custompromos.config;

import com.dradario.custompromos.config.parse.ValueParser;
import com.dradario.custompromos.di.ContextProvider;

import java.util.Map;

public interface FeaturesDependencies extends ContextProvider {

    Map<Class, ValueParser> getParsers();
}
