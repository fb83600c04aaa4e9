/*
 * Wraps each response of the download client in ProgressResponseBody, passing along the raw
 * Content-Length header and the listener, so that every read of the body reports progress. The
 * request is passed on unchanged.
 */
package com.quanelor.live.api;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import com.quanelor.live.chat.DownloadListener;

import java.io.IOException;

//进度拦截器
class ProgressInterceptor implements Interceptor {

    final DownloadListener listener;
    final ApiClient apiClient;

    ProgressInterceptor(ApiClient apiClient, DownloadListener listener) {
        this.apiClient = apiClient;
        this.listener = listener;
    }

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response originalResponse = chain.proceed(request);
        // Uses apiClient.new because ProgressResponseBody is an inner class and needs an ApiClient
        // instance.
        return originalResponse.newBuilder()
                .body(apiClient.new ProgressResponseBody(originalResponse.body(), originalResponse.header("Content-Length"), listener))
                .build();
    }
}
