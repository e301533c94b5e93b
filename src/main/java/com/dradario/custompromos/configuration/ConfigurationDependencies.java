/*
 * Dependencies for the configuration module: a reader for declared purchases, and a function
 * turning them into a stream of purchased ID sets.
 */
package com.dradario.custompromos.configuration;

import com.dradario.custompromos.configuration.purchases.PurchaseMapFinder;
import com.dradario.custompromos.di.ContextProvider;

import io.reactivex.functions.Function;

import java.util.Set;

public interface ConfigurationDependencies extends ContextProvider {
    PurchaseMapFinder purchaseMapFinder();

    Function<Set<PurchasedItem>, io.reactivex.Observable<Set<String>>> purchasedItemsProvider();
}
