package com.dradario.custompromos.config.loader.http;

import g.b.h_2;
import g.b.i_2;
import g.b.j_2;

import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Runs one blocking OkHttp call per emitter through an HttpCallEmitter.
 */
public class HttpConfigSource implements j_2<HttpResult> {

    private Request request;
    private OkHttpClient client;

    HttpConfigSource(Request request, OkHttpClient client) {
        this.request = request;
        this.client = client;
    }

    /**
     * Each invocation of the Callable builds a fresh source around the same request and client.
     */
    public static h_2<HttpResult> create(final Request request, final OkHttpClient client) {
        return h_2.a(new Callable<h_2<HttpResult>>() {
            @Override
            public h_2<HttpResult> call() throws Exception {
                return h_2.a(new HttpConfigSource(request, client));
            }
        });
    }

    @Override
    public void a(i_2<HttpResult> emitter) throws Exception {
        HttpCallEmitter subscription = new HttpCallEmitter(request, client, emitter);
        emitter.a(subscription);
        subscription.execute();
    }
}
