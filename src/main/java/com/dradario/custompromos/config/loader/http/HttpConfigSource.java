/*
 * Wraps an OkHttp request as a cold Observable. defer creates a new source for each subscription.
 * Each subscribe builds an HttpCallEmitter, registers it so disposal cancels the call, and then
 * runs the request synchronously on the subscribing thread.
 */
package com.dradario.custompromos.config.loader.http;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpConfigSource implements ObservableOnSubscribe<HttpResult> {

    private Request request;
    private OkHttpClient client;

    HttpConfigSource(Request request, OkHttpClient client) {
        this.request = request;
        this.client = client;
    }

    public static Observable<HttpResult> create(final Request request, final OkHttpClient client) {
        return Observable.defer(new Callable<Observable<HttpResult>>() {
            @Override
            public Observable<HttpResult> call() throws Exception {
                return Observable.create(new HttpConfigSource(request, client));
            }
        });
    }

    @Override
    public void subscribe(ObservableEmitter<HttpResult> emitter) throws Exception {
        HttpCallEmitter subscription = new HttpCallEmitter(request, client, emitter);
        // Registered before execute, so a dispose that arrives during the blocking call cancels
        // it.
        emitter.setDisposable(subscription);
        subscription.execute();
    }
}
