/*
 * Builds a GET with query parameters or a form POST from a url and params, and sends it on
 * RestCreator's shared client. Nothing is sent when get() or post() returns. fromCallable runs the
 * blocking call on each subscribe, so a second subscribe sends a second request.
 */
package com.sj.core.net.Rx;

import com.sj.core.net.RestCreator;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

/**
 * An HTTP request whose answer (the raw body) comes as an Observable; the call runs on the
 * subscriber's scheduler.
 */
public class RxRestClient {
    private final String url;
    private final Map<String, ?> params;

    private RxRestClient(String url, Map<String, ?> params) {
        this.url = url;
        this.params = params;
    }

    public static Builder create() {
        return new Builder();
    }

    public Observable<String> get() {
        // HttpUrl.get throws at this point, before any subscribe, for a string that isn't an http
        // or https URL.
        HttpUrl.Builder urlBuilder = HttpUrl.get(RestCreator.resolve(url)).newBuilder();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            // addQueryParameter percent-encodes both key and value.
            urlBuilder.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
        }
        return call(new Request.Builder().url(urlBuilder.build()).build());
    }

    public Observable<String> post() {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, ?> param : params.entrySet()) {
            body.add(param.getKey(), String.valueOf(param.getValue()));
        }
        return call(new Request.Builder().url(RestCreator.resolve(url)).post(body.build()).build());
    }

    private static Observable<String> call(Request request) {
        return Observable.fromCallable(() -> {
            try (Response response = RestCreator.client().newCall(request).execute()) {
                // A non-2xx code becomes an IOException, so subscribers get onError and never see
                // that body.
                if (!response.isSuccessful()) {
                    throw new java.io.IOException("HTTP " + response.code());
                }
                // The body is read in full before the response closes.
                return response.body().string();
            }
        });
    }

    public static class Builder {
        private String url;
        private Map<String, ?> params = new java.util.HashMap<>();

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, ?> params) {
            this.params = params;
            return this;
        }

        public RxRestClient build() {
            return new RxRestClient(url, params);
        }
    }
}
