package com.dradario.custompromos;

import com.dradario.custompromos.analytics.Logger;
import com.dradario.custompromos.di.ContextProvider;
import com.dradario.custompromos.di.PromoDependencies;
import com.dradario.custompromos.json.ModuleOutputNotValidatedException;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONObject;

import ads.flow.RetryStatus;

abstract public class Module<I, O, D extends ContextProvider> implements io.reactivex.functions.BiFunction<D, Result<I>, Result<O>> {

    public io.reactivex.functions.Function<Result<I>, io.reactivex.Observable<Result<O>>> pipeline(final Callable<PromoDependencies> provider) {
        return new io.reactivex.functions.Function<Result<I>, io.reactivex.Observable<Result<O>>>() {

            @Override
            public io.reactivex.Observable<Result<O>> apply(final Result<I> input) {
                // Dependency creation runs on the main thread; the work then moves to io, so
                // parsing and validation don't block it.
                return io.reactivex.Observable.just(createLoader(provider))
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .map(new io.reactivex.functions.Function<Callable<D>, D>() {
                            @Override
                            public D apply(Callable<D> callback) throws Exception {
                                return callback.call();
                            }
                        })
                        .observeOn(io.reactivex.schedulers.Schedulers.io())
                        .map(new io.reactivex.functions.Function<D, Result<O>>() {
                            @Override
                            public Result<O> apply(D d) {
                                final Result<O> result = Module.this.apply(d, input);
                                // Every validator checks the same output. A status other than PASS
                                // is thrown as a RuntimeException around a
                                // ModuleOutputNotValidatedException, which the pipe's retry handles.
                                for (OutputValidator<O, D> validator : validators) {
                                    RetryStatus status = validator.validate(result.data, d);
                                    if (status != RetryStatus.PASS) {
                                        throw io.reactivex.exceptions.Exceptions.propagate(new ModuleOutputNotValidatedException(validator.getClass(), status));
                                    }
                                }
                                return result;
                            }
                        });
            }
        };
    }

    /**
     * An input that already carries an error is rethrown, failing the stream instead of parsing.
     * Otherwise the output Result reuses the input's ConfigResponse, so every stage sees the same
     * config.
     */
    @Override
    public Result<O> apply(D contextProvider, Result<I> input) {
        Logger logger = contextProvider.getCore().getLogger();
        if (input.hasError()) {
            logger.verbose("Module", "input contains error : " + input.getError());
            throw new RuntimeException(input.getError());
        }
        logger.verbose("Module", "call method input : " + input);
        return new Result<O>(parse(input.getJson(), contextProvider, input.data), input.getConfig());
    }

    /**
     * A HashSet, so a validator equal to one already added is ignored, and checking order is
     * unspecified.
     */
    private Set<OutputValidator<O, D>> validators = new HashSet<>();

    public Module<I, O, D> addValidator(OutputValidator<O, D> validator) {
        validators.add(validator);
        return this;
    }

    /**
     * Receives the whole config JSON plus the previous stage's output; for the first stage in a
     * pipe, that output is the response header map.
     */
    protected abstract O parse(JSONObject json, D dependencies, I data);

    protected abstract Callable<D> createLoader(Callable<PromoDependencies> callable);

}
