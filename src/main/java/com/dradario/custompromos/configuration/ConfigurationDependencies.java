package com.dradario.custompromos.configuration;

import com.dradario.custompromos.configuration.purchases.PurchaseMapFinder;
import com.dradario.custompromos.di.ContextProvider;

import g.b.t.h_2;

import java.util.Set;

/**
 * Dependencies the configuration module needs on top of the shared core.
 */
public interface ConfigurationDependencies extends ContextProvider {
    PurchaseMapFinder purchaseMapFinder();

    h_2<Set<PurchasedItem>, g.b.h_2<Set<String>>> purchasedItemsProvider();
}
