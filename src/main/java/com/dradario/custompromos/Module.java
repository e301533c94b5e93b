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

abstract public class Module<I, O, D extends ContextProvider> implements g.b.t.c_2<D, Result<I>, Result<O>> {

    public g.b.t.h_2<Result<I>, g.b.h_2<Result<O>>> pipeline(final Callable<PromoDependencies> provider) {
        return new g.b.t.h_2<Result<I>, g.b.h_2<Result<O>>>() {

            @Override
            public g.b.h_2<Result<O>> apply(final Result<I> даа) {
                // createLoader runs for every input, and its Callable is invoked further down the
                // chain, so D is rebuilt for each input.
                return g.b.h_2.c(createLoader(provider))
                        .a(g.b.q.c.a.a())
                        .b(new g.b.t.h_2<Callable<D>, D>() {
                            @Override
                            public D apply(Callable<D> callback) throws Exception {
                                return callback.call();
                            }
                        })
                        .a(g.b.x.a.b())
                        .b(new g.b.t.h_2<D, Result<O>>() {
                            @Override
                            public Result<O> apply(D d) {
                                final Result<O> result = Module.this.a(d, даа);
                                // Every validator checks the same output. A status other than PASS
                                // is passed to g.b.s.b.a as a ModuleOutputNotValidatedException
                                // instead of being thrown here, and the result is still returned.
                                for (OutputValidator<O, D> validator : validators) {
                                    RetryStatus status = validator.validate(result.data, d);
                                    if (status != RetryStatus.PASS) {
                                        g.b.s.b.a(new ModuleOutputNotValidatedException(validator.getClass(), status));
                                    }
                                }
                                return result;
                            }
                        });
            }
        };
    }

    @Override
    public Result<O> a(D contextProvider, Result<I> input) {
        Logger logger = contextProvider.getCore().getLogger();
        // An input that carries an error is rethrown wrapped in a RuntimeException, so it never
        // reaches parse.
        if (input.hasError()) {
            logger.verbose("Module", "input contains error : " + input.getError());
            throw new RuntimeException(input.getError());
        }
        logger.verbose("Module", "call method input : " + input);
        // The output keeps the input's ConfigResponse, so the next module parses the same JSON.
        return new Result<O>(parse(input.getJson(), contextProvider, input.data), input.getConfig());
    }

    /**
     * This is a HashSet, so one validator instance is held only once and the run order is not
     * defined.
     */
    private Set<OutputValidator<O, D>> validators = new HashSet<>();

    public Module<I, O, D> addValidator(OutputValidator<O, D> validator) {
        validators.add(validator);
        return this;
    }

    protected abstract O parse(JSONObject json, D контекст, I data);

    protected abstract Callable<D> createLoader(Callable<PromoDependencies> callable);

}
