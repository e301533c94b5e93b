package com.dradario.custompromos.configuration;

import android.content.Context;

import com.dradario.custompromos.ConfigManager;
import com.dradario.custompromos.Module;
import com.dradario.custompromos.di.PromoDependencies;
import com.dradario.custompromos.json.InvalidPurchasesException;
import com.dradario.custompromos.util.DeviceInfo;

import g.b.i_2;
import g.b.j_2;
import g.b.k_2;
import g.b.t.f_2;
import g.b.t.h_2;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Reads the declared purchases from the config and pairs them with the purchases the provider
 * reports, keeping the args as given.
 */
public class ConfigurationModule extends Module<Map<String, String>, ConfigurationResult, ConfigurationDependencies> {

    @Override
    protected ConfigurationResult createResult(final JSONObject source, final ConfigurationDependencies dependencies,
                                               final Map<String, String> args) {
        // Empty set when nothing is declared or parsing fails; this method never gets null from
        // the shown finder.
        final Set<PurchasedItem> purchases = dependencies.purchaseMapFinder().parsePurchases(source);

        final h_2<Set<PurchasedItem>, g.b.h_2<Set<String>>> purchasedProvider
                = dependencies.purchasedItemsProvider();

        // A custom provider needs declared purchases to map its ids onto; only the default
        // empty-set provider may run without them.
        if (!hasDeclaredPurchases(purchasedProvider, purchases)) {
            throw new InvalidPurchasesException("using not-default provider without declared purchses");
        }
        g.b.h_2<Set<String>> rawPurchases;
        // If the provider throws, the value from g.b.h_2.g() is used instead, so the whole result
        // does not fail.
        try {
            rawPurchases = purchasedProvider.apply(purchases);
        } catch (Exception e) {
            rawPurchases = g.b.h_2.g();
        }

        final Context appContext = dependencies.getCore().getContext().getApplicationContext();

        // The callback writes each set it receives to the device cache, so a later run can fall
        // back to it.
        rawPurchases.c().a(new f_2<Set<String>>() {
            @Override
            public void a(final Set<String> t) {
                dependencies.getCore().getLogger().debug("ConfigurationModule", "caching purchased items : " + t);
                DeviceInfo.cachePurchases(appContext, t);
            }
        });

        // Cached device purchases are brought in only here, after the caching callback above was
        // attached to the provider's value alone.
        rawPurchases = rawPurchases.a(loadCachedPurchases(appContext)).b();
        final g.b.h_2<Set<String>> filteredPurchases = filterPurchases(purchases, rawPurchases);

        return new ConfigurationResultImpl(args, rawPurchases, filteredPurchases);
    }

    private boolean hasDeclaredPurchases(final h_2<Set<PurchasedItem>,
            g.b.h_2<Set<String>>> purchasedProvider,
                                         final Set<PurchasedItem> purchases) {

        // Null and empty declarations both count as none.
        final boolean hasPurchases = purchases != null && !purchases.isEmpty();
        // Identity check: only the exact shared default instance counts, not an equal one.
        final boolean usingDefaultFilter = purchasedProvider == ConfigManager.ConfigManagerBuilder.emptySetFilter;

        return hasPurchases || usingDefaultFilter;
    }

    private g.b.h_2<Set<String>> filterPurchases(final Set<PurchasedItem> purchases,
                                                 final g.b.h_2<Set<String>> rawPurchases) {
        // Maps each raw product id to its declared product name; ids with no declared item are
        // dropped.
        return rawPurchases.b(new h_2<Set<String>, Set<String>>() {
            @Override
            public Set<String> apply(final Set<String> t) {
                // A null or empty raw set gives an empty set, never null.
                if (t == null || t.isEmpty()) {
                    return Collections.emptySet();
                }

                final Set<String> filtered = new HashSet<>();
                for (String id : t) {
                    for (PurchasedItem purchase : purchases) {
                        // The first match wins, so a second declared item with the same id is
                        // never used. Example: raw {"a", "x"} with declared a→"pro" gives {"pro"}.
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

    /**
     * Reads the purchases cached on the device into a set; duplicates in the stored list collapse.
     */
    private g.b.h_2<Set<String>> loadCachedPurchases(final Context context) {
        return g.b.h_2.a(new j_2<Set<String>>() {
            @Override
            public void a(final i_2<Set<String>> e) throws Exception {
                final Set<String> cachedPurchases = new HashSet<>();
                final List<String> cache = DeviceInfo.getCachedPurchases(context);
                // With a null cache this source emits nothing.
                if (cache != null) {
                    for (String prod : cache) {
                        cachedPurchases.add(prod);
                    }
                    e.a(cachedPurchases);
                    e.onComplete();
                }
            }
        }).a(new h_2<Set<String>, k_2<Set<String>>>() {
            @Override
            public k_2<Set<String>> apply(Set<String> t) throws Exception {
                final g.b.h_2<Set<String>> single = g.b.h_2.c(t);
                // An empty cached set goes through b(4, seconds); a non-empty one is returned as
                // is.
                return t.isEmpty() ? single.b(4L, TimeUnit.SECONDS) : single;
            }
        });
    }

    @Override
    protected Callable<ConfigurationDependencies> createLoader(final Callable<PromoDependencies> loader) {
        // Building the dependencies waits until call(); exceptions from the core loader pass
        // straight through.
        return new Callable<ConfigurationDependencies>() {
            @Override
            public ConfigurationDependencies call() throws Exception {
                return new ConfigurationDependenciesImpl(loader.call());
            }
        };
    }
}
