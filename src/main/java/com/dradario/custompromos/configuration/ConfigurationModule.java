/*
 * Builds a ConfigurationResult holding the given args and two purchase streams. parse reads the
 * declared purchases from the JSON, rejects a non-default provider when none are declared, and
 * asks the provider for purchased ID sets. The first set the provider emits is written to the
 * device cache. The provider stream is then merged with the previously cached set and cached for
 * replay. The filtered stream maps each ID set to the names of the declared purchases it matches.
 */
package com.dradario.custompromos.configuration;

import android.content.Context;

import com.dradario.custompromos.ConfigManager;
import com.dradario.custompromos.Module;
import com.dradario.custompromos.di.PromoDependencies;
import com.dradario.custompromos.json.InvalidPurchasesException;
import com.dradario.custompromos.util.DeviceInfo;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class ConfigurationModule extends Module<Map<String, String>, ConfigurationResult, ConfigurationDependencies> {

    @Override
    protected ConfigurationResult parse(final JSONObject source, final ConfigurationDependencies dependencies,
                                               final Map<String, String> args) {
        final Set<PurchasedItem> purchases = dependencies.purchaseMapFinder().parsePurchases(source);

        final Function<Set<PurchasedItem>, io.reactivex.Observable<Set<String>>> purchasedProvider
                = dependencies.purchasedItemsProvider();

        // Throws only when nothing is declared and the provider is not the default emptySetFilter;
        // with the default, an empty declaration is allowed.
        if (!hasDeclaredPurchases(purchasedProvider, purchases)) {
            throw new InvalidPurchasesException("using not-default provider without declared purchses");
        }
        io.reactivex.Observable<Set<String>> rawPurchases;
        // If the provider throws, an empty stream is used instead, so the whole result
        // does not fail.
        try {
            rawPurchases = purchasedProvider.apply(purchases);
        } catch (Exception e) {
            rawPurchases = io.reactivex.Observable.empty();
        }

        final Context appContext = dependencies.getCore().getContext().getApplicationContext();

        // This subscribes to the provider stream directly, apart from the merged stream built
        // below. Only its first set is cached, and an empty stream caches nothing.
        rawPurchases.firstElement().subscribe(new Consumer<Set<String>>() {
            @Override
            public void accept(final Set<String> t) {
                dependencies.getCore().getLogger().debug("ConfigurationModule", "caching purchased items : " + t);
                DeviceInfo.cachePurchases(appContext, t);
            }
        });

        // Both the live sets and the cached set are emitted, in whatever order they arrive.
        // cache() lets later subscribers share one upstream subscription and replay values already
        // emitted.
        rawPurchases = rawPurchases.mergeWith(loadCachedPurchases(appContext)).cache();
        final io.reactivex.Observable<Set<String>> filteredPurchases = filterPurchases(purchases, rawPurchases);

        return new ConfigurationResultImpl(args, rawPurchases, filteredPurchases);
    }

    private boolean hasDeclaredPurchases(final Function<Set<PurchasedItem>,
            io.reactivex.Observable<Set<String>>> purchasedProvider,
                                         final Set<PurchasedItem> purchases) {

        // A null set counts as no declared purchases.
        final boolean hasPurchases = purchases != null && !purchases.isEmpty();
        final boolean usingDefaultFilter = purchasedProvider == ConfigManager.ConfigManagerBuilder.emptySetFilter;

        return hasPurchases || usingDefaultFilter;
    }

    private io.reactivex.Observable<Set<String>> filterPurchases(final Set<PurchasedItem> purchases,
                                                 final io.reactivex.Observable<Set<String>> rawPurchases) {
        // Each purchased ID is replaced by the productName of the first declared item with an
        // equal productId, and unmatched IDs are dropped. Raw {"a", "x"} with one item of
        // productId "a" and productName "premium" gives {"premium"}.
        return rawPurchases.map(new Function<Set<String>, Set<String>>() {
            @Override
            public Set<String> apply(final Set<String> t) {
                if (t == null || t.isEmpty()) {
                    return Collections.emptySet();
                }

                final Set<String> filtered = new HashSet<>();
                for (String id : t) {
                    for (PurchasedItem purchase : purchases) {
                        if (purchase.productId.equals(id)) {
                            filtered.add(purchase.productName);
                            break;
                        }
                    }
                }
                return filtered;
            }
        });
    }

    private io.reactivex.Observable<Set<String>> loadCachedPurchases(final Context context) {
        return io.reactivex.Observable.create(new ObservableOnSubscribe<Set<String>>() {
            @Override
            public void subscribe(final ObservableEmitter<Set<String>> e) throws Exception {
                final Set<String> cachedPurchases = new HashSet<>();
                final List<String> cache = DeviceInfo.getCachedPurchases(context);
                // With no cache list, nothing is emitted, so the merged stream gets values only
                // from the provider.
                if (cache != null) {
                    for (String prod : cache) {
                        cachedPurchases.add(prod);
                    }
                    e.onNext(cachedPurchases);
                    e.onComplete();
                }
            }
        }).flatMap(new Function<Set<String>, ObservableSource<Set<String>>>() {
            @Override
            public ObservableSource<Set<String>> apply(Set<String> t) throws Exception {
                final io.reactivex.Observable<Set<String>> single = io.reactivex.Observable.just(t);
                // An empty cached set is delayed 4 seconds; a non-empty one is returned as is.
                return t.isEmpty() ? single.delay(4L, TimeUnit.SECONDS) : single;
            }
        });
    }

    @Override
    protected Callable<ConfigurationDependencies> createLoader(final Callable<PromoDependencies> loader) {
        return new Callable<ConfigurationDependencies>() {
            @Override
            public ConfigurationDependencies call() throws Exception {
                return new ConfigurationDependenciesImpl(loader.call());
            }
        };
    }
}
