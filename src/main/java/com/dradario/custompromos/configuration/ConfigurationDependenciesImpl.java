/*
 * Supplies configuration dependencies from the core. purchaseMapFinder builds a new
 * PurchaseMapFinderImpl with the core logger on every call. purchasedItemsProvider returns the
 * core's provider function unchanged.
 */
package com.dradario.custompromos.configuration;

import com.dradario.custompromos.configuration.purchases.PurchaseMapFinder;
import com.dradario.custompromos.configuration.purchases.PurchaseMapFinderImpl;
import com.dradario.custompromos.di.PromoDependencies;

import io.reactivex.functions.Function;

import java.util.Set;

public class ConfigurationDependenciesImpl implements ConfigurationDependencies {

    private PromoDependencies core;

    public ConfigurationDependenciesImpl(PromoDependencies core) {
        this.core = core;
    }

    @Override
    public PromoDependencies getCore() {
        return core;
    }

    @Override
    public PurchaseMapFinder purchaseMapFinder() {
        return new PurchaseMapFinderImpl(getCore().getLogger());
    }

    @Override
    public Function<Set<PurchasedItem>, io.reactivex.Observable<Set<String>>> purchasedItemsProvider() {
        return getCore().getPurchasedProvider();
    }
}
