/*
 * Connects config responses to a chain of modules and publishes their outputs. accept pushes each
 * valid ConfigResponse into a config subject as a Result holding its headers, or pushes an error.
 * The builder chains modules from that subject by flatMap and memoizes each module's output under
 * its class. The constructor subscribes the chain with two retry stages and forwards everything,
 * errors included, as Result values into a BehaviorSubject that getResults exposes. Logging goes
 * through a lazily set component provider, so setComponentProvider must be called before configs
 * or errors arrive.
 */
package com.dradario.custompromos;

import android.util.Log;

import com.dradario.custompromos.analytics.Logger;
import com.dradario.custompromos.config.ConfigInitializer;
import com.dradario.custompromos.di.PromoDependencies;
import com.dradario.custompromos.json.ModuleNotFoundException;
import com.dradario.custompromos.json.ModuleOutputNotValidatedException;
import com.dradario.custompromos.util.RxHelper;
import com.dradario.custompromos.util.RxHelper.LazyProvider;
import com.dradario.custompromos.util.RxHelper.MemoCache;
import com.dradario.custompromos.util.RxHelper.ResolvingStrategy;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import ads.flow.RetryStatus;

public class ModulesPipe<O> implements io.reactivex.functions.Consumer<ConfigResponse> {


    /**
     * Shared instance whose result stream is empty, so it emits no module output and its result
     * subject completes at once; configs it accepts go into a subject that no module chain reads.
     */
    public static final ModulesPipe defaultPipe = new ModulesPipe(
            io.reactivex.subjects.BehaviorSubject.create(),
            io.reactivex.Observable.empty(),
            LazyProvider.create(),
            new MemoCache(),
            new ResolvingStrategy<Integer, Throwable, Boolean>(false)
    );

    /**
     * Replays the latest result to new subscribers and never emits onError, because errors are
     * wrapped as Result values.
     */
    private final io.reactivex.subjects.BehaviorSubject<Result<O>> resultSubject = io.reactivex.subjects.BehaviorSubject.create();
    /**
     * Head of the builder's chain; the pipe only writes to it.
     */
    private final io.reactivex.Observer<Result<Map<String, String>>> configSource;
    private final ResolvingStrategy<Integer, Throwable, Boolean> resolvingStrategy;
    private final LazyProvider<PromoDependencies> componentProvider;
    /**
     * Latest output of each module, keyed by module class and filled by the memoizer listener.
     */
    private Map<Class, Object> outputs = new HashMap<>();

    private ModulesPipe(
            io.reactivex.Observer<Result<Map<String, String>>> configSource,
            io.reactivex.Observable<Result<O>> results,
            LazyProvider<PromoDependencies> componentProvider,
            MemoCache<Class, Result> memoizer,
            ResolvingStrategy<Integer, Throwable, Boolean> resolvingStrategy
    ) {
        // Runs for every pipe constructed, including defaultPipe when this class loads.
        ConfigInitializer.initialize();

        this.resolvingStrategy = resolvingStrategy;
        this.componentProvider = componentProvider;
        this.configSource = configSource;


        // First stage: a validation failure wrapped in a RuntimeException with status
        // NEED_TO_RETRY resubscribes immediately. The config subject is a BehaviorSubject, so
        // resubscribing replays the latest config and reruns the modules. Any other status makes
        // the predicate throw, which RxJava passes on as an error. All other errors return false
        // here and reach the next stage.
        results.retry(new io.reactivex.functions.BiPredicate<Integer, Throwable>() {
            @Override
            public boolean test(Integer attempt, Throwable throwable) {
                if (throwable instanceof RuntimeException && throwable.getCause() instanceof ModuleOutputNotValidatedException) {
                    getLogger().debug(ModulesPipe.TAG, "process ModuleOutputNotValidated");
                    RetryStatus status = ((ModuleOutputNotValidatedException) throwable.getCause()).getOutput();
                    switch (status) {
                        case NEED_TO_RETRY:
                            return true;
                        default:
                            throw (RuntimeException) throwable;
                    }
                }
                getLogger().debug(ModulesPipe.TAG, "propagate error to next retry");
                return false;
            }
        }).retry(new io.reactivex.functions.BiPredicate<Integer, Throwable>() {
            @Override
            public boolean test(Integer attempt, Throwable throwable) {
                // Second stage: the resolving strategy decides from the attempt count and the
                // error. A strategy that throws counts as false, which ends retrying.
                try {
                    getLogger().debug(TAG, "error occurred " + throwable.getClass() + " trying to handle error");
                    getLogger().debug(TAG, "stackTrace:\n" + Log.getStackTraceString(throwable));
                    return resolvingStrategy.resolve(attempt, throwable);
                } catch (Exception e) {
                    getLogger().error(TAG, "error occurred in call of resolvingStrategy error : " + e);
                    return false;
                }
            }
        }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.observers.DisposableObserver<Result<O>>() {

            @Override
            public void onComplete() {
                resultSubject.onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                // The final error becomes an error Result, so subscribers see it as a value and
                // the result subject stays open. The chain subscription has ended by then, so
                // later configs produce no further results.
                getLogger().error(TAG, "can't handle error " + throwable.getClass() + " stackTrace:\n" + Log.getStackTraceString(throwable));
                resultSubject.onNext(new Result<O>(throwable));
            }

            @Override
            public void onNext(Result<O> value) {
                resultSubject.onNext(value);
            }
        });

        bindMemoizer(memoizer);
    }

    private static final String TAG = "ModulesPipe";

    private  Logger getLogger(){
        return componentProvider.call().getLogger();
    }

    /**
     * Null or error configs go to the config subject as onError, which terminates that subject;
     * valid ones carry their headers as the first module's input.
     */
    @Override
    public void accept(ConfigResponse config) {
        Logger logger = componentProvider.call().getLogger();
        logger.debug(TAG,"onConfigReceived input : "+config);
        if (config == null || config.hasError()) {
            if (config==null)logger.error(TAG,"received null as config");
            else logger.error(TAG,"received config with error : "+ config.getError());
            configSource.onError(config==null ? new IllegalStateException("config is null"):config.getError());
        } else{
            logger.debug(TAG,"received valid config");
            configSource.onNext(new Result<>(config.getHeaders(), config));
        }
    }

    /**
     * Read-only view, so callers can't push into the subject.
     */
    public io.reactivex.Observable<Result<O>> getResults() {
        return resultSubject.hide();
    }

    public static <O> ModulesPipeBuilder<O> builder(Module<Map<String, String>, O, ?> module) {
        return new ModulesPipeBuilder<O>(module);
    }

    /**
     * Each time a module emits, its data replaces the stored output for that module's class.
     */
    private <O> void bindMemoizer(MemoCache<Class, Result> memoizer) {
        memoizer.setListener(new io.reactivex.functions.BiConsumer<Class, Result>() {
            @Override
            public void accept(Class cls, Result result) {
                componentProvider.call().getLogger().debug(TAG, "memoization class : "+cls+" , "+ result);
                outputs.put(cls, result.data);
            }
        });
    }

    public void setComponentProvider(Callable<PromoDependencies> provider) {
        componentProvider.set(provider);
    }

    public void setRetryStrategy(io.reactivex.functions.BiFunction<Integer, Throwable, Boolean> strategy) {
        resolvingStrategy.setResolver(strategy);
    }

    /**
     * Throws ModuleNotFoundException until the module has emitted at least once; the cast is
     * unchecked.
     */
    public <O> O getModuleOutput(Class<? extends Module<?, O, ?>> moduleClass) throws ModuleNotFoundException {
        if (!outputs.containsKey(moduleClass)) {
            componentProvider.call().getLogger().error(TAG, "pipe doesn't contains module : " + moduleClass);
            throw new ModuleNotFoundException(moduleClass);
        }
        Object ans = outputs.get(moduleClass);
        componentProvider.call().getLogger().debug(TAG, "getModuleOutput result : " + ans);
        return (O) ans;
    }

    /**
     * Each addModule returns a new builder whose results are the previous builder's results
     * flatMapped through the new module. All builders in a chain share one config subject,
     * component provider, memoizer and retry strategy, so build on the last one wires the whole
     * chain.
     */
    public static class ModulesPipeBuilder<O> {

        private ResolvingStrategy<Integer, Throwable, Boolean> retryStrategy = new ResolvingStrategy<Integer, Throwable, Boolean>(false);

        private io.reactivex.Observable<Result<O>> results;

        private LazyProvider<PromoDependencies> componentProvider;

        private MemoCache<Class, Result> memoizer;

        private io.reactivex.subjects.BehaviorSubject<Result<Map<String, String>>> configSubject;

        /**
         * Starts the chain: the config subject feeds the first module, whose input type is the
         * header map.
         */
        private ModulesPipeBuilder(Module<Map<String, String>, O, ?> module) {
            memoizer = new MemoCache();
            componentProvider = LazyProvider.create();
            configSubject = io.reactivex.subjects.BehaviorSubject.create();
            results = configSubject
                    .doOnNext(new io.reactivex.functions.Consumer<Result<Map<String, String>>>() {
                        @Override
                        public void accept(Result<Map<String, String>> result) {
                            componentProvider.call().getLogger().debug(TAG,"ModulePipe onNext value : "+ result);
                        }
                    })
                    .flatMap( module.pipeline(componentProvider))
                    .doOnNext(RxHelper.<Result<O>>memoize(memoizer, module.getClass()));

        }

        private <I> ModulesPipeBuilder(ModulesPipeBuilder<I> pipeBuilder, Module<I, O, ?> module) {
            componentProvider = pipeBuilder.componentProvider;
            memoizer = pipeBuilder.memoizer;
            retryStrategy = pipeBuilder.retryStrategy;
            configSubject = pipeBuilder.configSubject;
            io.reactivex.functions.Function<Result<I>, io.reactivex.Observable<Result<O>>> pipeline = module.pipeline(componentProvider);
            results = pipeBuilder.results.flatMap(pipeline).doOnNext(RxHelper.<Result<O>>memoize(memoizer, module.getClass()));
        }

        public <O2> ModulesPipeBuilder<O2> addModule(Module<O, O2, ?> module) {
            return new ModulesPipeBuilder<>(this, module);
        }

        public ModulesPipe<O> build() {
            return new ModulesPipe<>(
                    configSubject,
                    results,
                    componentProvider,
                    memoizer,
                    retryStrategy
            );
        }

    }


}
