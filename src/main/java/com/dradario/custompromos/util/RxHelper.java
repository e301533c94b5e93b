package com.dradario.custompromos.util;

import com.dradario.custompromos.Result;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BiConsumer;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.concurrent.Callable;

/**
 * Small pieces the module pipe is built from.
 */
public final class RxHelper {

    private RxHelper() {
    }

    /**
     * Records each result under the class of the module that produced it.
     */
    public static <T extends Result> Consumer<T> memoize(final MemoCache<Class, Result> cache, final Class moduleClass) {
        return new Consumer<T>() {
            @Override
            public void accept(T result) {
                cache.put(moduleClass, result);
            }
        };
    }

    /**
     * A value whose source is set later; call fails until set has been called.
     */
    public static class LazyProvider<T> implements Callable<T> {
        private volatile Callable<T> source;

        public static <T> LazyProvider<T> create() {
            return new LazyProvider<>();
        }

        public void set(Callable<T> source) {
            this.source = source;
        }

        @Override
        public T call() {
            if (source == null) {
                throw new IllegalStateException("LazyProvider is not set");
            }
            try {
                return source.call();
            } catch (Exception e) {
                throw Exceptions.propagate(e);
            }
        }
    }

    /**
     * Hands every value put into it to its listener.
     */
    public static class MemoCache<K, V> {
        private BiConsumer<K, V> listener;

        public void setListener(BiConsumer<K, V> listener) {
            this.listener = listener;
        }

        public void put(K key, V value) {
            if (listener == null) {
                return;
            }
            try {
                listener.accept(key, value);
            } catch (Exception e) {
                throw Exceptions.propagate(e);
            }
        }
    }

    /**
     * Answers with its resolver, or with the default value while none is set.
     */
    public static class ResolvingStrategy<A, B, R> {
        private final R defaultValue;
        private BiFunction<A, B, R> resolver;

        public ResolvingStrategy(R defaultValue) {
            this.defaultValue = defaultValue;
        }

        public void setResolver(BiFunction<A, B, R> resolver) {
            this.resolver = resolver;
        }

        public R resolve(A first, B second) throws Exception {
            return resolver == null ? defaultValue : resolver.apply(first, second);
        }
    }
}
