/*
 * Holds the network state both clients share. One OkHttpClient means requests share its connection
 * pool and timeouts, and init() sets the base URL used for resolving relative URLs.
 */
package com.sj.core.net;

import android.content.Context;

import com.sj.core.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one HTTP client and the base URL that relative URLs resolve against: the system property
 * api.host if set, else the resource string api_host.
 */
public final class RestCreator {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .build();
    private static String baseUrl;

    private RestCreator() {
    }

    public static void init(Context context) {
        // The property is read only here, so changing it later needs another init.
        baseUrl = System.getProperty("api.host", context.getString(R.string.api_host));
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static OkHttpClient client() {
        return CLIENT;
    }

    public static String resolve(String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return url;
        }
        // Drops one leading slash before appending, so with a base ending in "/" both
        // "/user/login" and "user/login" give the same URL.
        return baseUrl + (url.startsWith("/") ? url.substring(1) : url);
    }
}
