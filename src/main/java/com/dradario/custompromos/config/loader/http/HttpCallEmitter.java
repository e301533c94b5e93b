/*
 * Runs one blocking OkHttp call and turns its response into events on an RxJava ObservableEmitter.
 * It also acts as the emitter's Disposable, so disposing cancels the call. Status 400 and above,
 * and other non-2xx codes except 304, become a ConfigException carrying the body text. A 200 emits
 * an HttpResult with headers and body, while other 2xx codes and 304 emit only the code, and each
 * success is followed by onComplete.
 */
package com.dradario.custompromos.config.loader.http;

import android.util.Log;

import com.dradario.custompromos.config.ConfigException;
import com.dradario.custompromos.util.HttpUtils;

import io.reactivex.ObservableEmitter;

import okio.Okio;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The inherited boolean guards execute so the call runs at most once; disposal state comes from
 * the call's own cancel flag.
 */
public final class HttpCallEmitter extends AtomicBoolean implements io.reactivex.disposables.Disposable {

    private final Call call;
    private final ObservableEmitter<? super HttpResult> emitter;

    HttpCallEmitter(Request request, OkHttpClient client, ObservableEmitter<HttpResult> emitter) {
        call = client.newCall(request);
        this.emitter = emitter;
    }

    private void closeBody(Response response) {
        // A failure while closing is ignored, since this runs only on the exception path.
        if (response != null && response.body() != null && response.body().source() != null) {
            try {
                response.body().source().close();
            } catch (Exception e) {
                //no need to check errors here
            }
        }
    }

    /**
     * The whole error body is read as UTF-8 into the message; if reading fails, the message stays
     * "Undefined error".
     */
    private Throwable toError(Response response) {
        String message = "Undefined error";
        try {
            ResponseBody body = response.body();
            message = Okio.buffer(body.source()).readUtf8();
        } catch (IOException e) {
            //no extra details in errors
        }
        return new ConfigException(message, response.code());
    }

    @Override
    public boolean isDisposed() {
        return call.isCanceled();
    }

    @Override
    public void dispose() {
        log("unsubscribe");
        call.cancel();
    }

    public void execute() {
        // compareAndSet flips false to true only once, so a second execute returns at once.
        if (!compareAndSet(false, true)) return;
        Response response = null;
        try {
            response = call.execute();
            final int code = response.code();
            // Checked before isSuccessful, so every client and server error becomes a
            // ConfigException.
            if (code >= 400) {
                if (!emitter.isDisposed()) {
                    emitter.onError(toError(response));
                }
                return;
            }

            // isSuccessful covers 200 to 299, and 304 answers a conditional request. For example,
            // a 204 emits HttpResult(204, null, null), whose headers become an empty map.
            if (response.isSuccessful() || code == 304) {
                // After disposal nothing is emitted, not even onComplete.
                if (emitter.isDisposed()) return;
                if (code == 200) {
                    Map<String, String> headers = HttpUtils.headersToMap(response.headers());
                    String body = response.body().string();
                    emitter.onNext(new HttpResult(code, headers, body));
                } else {
                    emitter.onNext(new HttpResult(code, null, null));
                }
                emitter.onComplete();
                return;
            }

            // The remaining codes, below 200 or 3xx other than 304, are reported as errors.
            if (!emitter.isDisposed()) {
                emitter.onError(toError(response));
            }

        } catch (Exception e) {
            // Covers I/O failures, including cancellation by dispose. The body is closed before
            // reporting, and nothing is emitted once the emitter is disposed.
            log("exception in handling of response  : " + e);
            closeBody(response);
            io.reactivex.exceptions.Exceptions.throwIfFatal(e);
            if (!emitter.isDisposed()) {
                emitter.onError(e);
            }
        }
    }

    private void log(String message) {
        Log.d("LoaderRxAdapter", message);
    }
}
