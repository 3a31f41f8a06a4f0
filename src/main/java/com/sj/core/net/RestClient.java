/*
 * Collects params, headers, file paths and callbacks in a Builder; uploads() then builds a
 * multipart POST and enqueues it on RestCreator's shared OkHttpClient. The RestClient keeps the
 * Builder itself, so uploads() reads its fields at call time. OkHttp reports on its own thread,
 * and both outcomes are re-posted to the main looper, where the matching callback runs before
 * end().
 */
package com.sj.core.net;

import android.os.Handler;
import android.os.Looper;

import com.sj.core.net.callback.IError;
import com.sj.core.net.callback.IFailure;
import com.sj.core.net.callback.IRequest;
import com.sj.core.net.callback.ISuccess;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A multipart upload of params and files; its callbacks run on the main thread, onRequestEnd
 * after every outcome.
 */
public class RestClient {
    /**
     * Tied to the main looper when the class loads, so every post runs on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private final Builder b;

    private RestClient(Builder builder) {
        this.b = builder;
    }

    public static Builder create() {
        return new Builder();
    }

    public void uploads() {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, ?> param : b.params.entrySet()) {
            // String.valueOf turns every value into text, null included.
            body.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
        }
        for (String path : b.files) {
            File file = new File(path);
            // All files share the part name "files", each with its own file name. OkHttp reads a
            // file when it writes the body, not here.
            body.addFormDataPart("files", file.getName(),
                    RequestBody.create(MediaType.parse("application/octet-stream"), file));
        }
        // A relative url is joined to the base URL, so RestCreator.init must have run first.
        Request.Builder request = new Request.Builder().url(RestCreator.resolve(b.url)).post(body.build());
        for (Map.Entry<String, ?> header : b.headers.entrySet()) {
            request.header(header.getKey(), String.valueOf(header.getValue()));
        }
        if (b.request != null) {
            // Called on the caller's thread before enqueue, so it always comes before
            // onRequestEnd.
            b.request.onRequestStart();
        }
        RestCreator.client().newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // No response at all, such as a refused connection or a timeout, goes to IFailure,
                // never to IError.
                HANDLER.post(() -> {
                    if (b.failure != null) {
                        b.failure.onFailure();
                    }
                    end();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read here, on OkHttp's thread, so the main thread does no network I/O; only the
                // text and the code cross over.
                String text = response.body().string();
                int code = response.code();
                response.close();
                HANDLER.post(() -> {
                    // A 2xx code gives onSuccess with the body. Any other code gives onError with
                    // the code and status message, and the body is dropped.
                    if (response.isSuccessful()) {
                        if (b.success != null) {
                            b.success.onSuccess(text);
                        }
                    } else if (b.error != null) {
                        b.error.onError(code, response.message());
                    }
                    end();
                });
            }
        });
    }

    /**
     * Runs last in each posted block, so onRequestEnd follows the outcome callback.
     */
    private void end() {
        if (b.request != null) {
            b.request.onRequestEnd();
        }
    }

    /**
     * Each setter stores its argument as given and returns this. Params, headers and files start
     * empty.
     */
    public static class Builder {
        private String url;
        private Map<String, ?> params = new java.util.HashMap<>();
        private Map<String, ?> headers = new java.util.HashMap<>();
        private List<String> files = new java.util.ArrayList<>();
        private IRequest request;
        private ISuccess success;
        private IError error;
        private IFailure failure;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, ?> params) {
            this.params = params;
            return this;
        }

        public Builder headers(Map<String, ?> headers) {
            this.headers = headers;
            return this;
        }

        public Builder files(List<String> files) {
            this.files = files;
            return this;
        }

        public Builder request(IRequest request) {
            this.request = request;
            return this;
        }

        public Builder success(ISuccess success) {
            this.success = success;
            return this;
        }

        public Builder error(IError error) {
            this.error = error;
            return this;
        }

        public Builder failure(IFailure failure) {
            this.failure = failure;
            return this;
        }

        public RestClient build() {
            return new RestClient(this);
        }
    }
}
