/*
 * Gives access to the shared core PromoDependencies.
 */
package com.dradario.custompromos.di;

public interface ContextProvider {
    PromoDependencies getCore();
}
