/*
 * Collects the base URL, the pinned host and pin, and an ordered list of interceptors for
 * ApiClient. Each setter returns the builder so calls can be chained. build constructs the client
 * and then rejects a null or empty base URL.
 */
package com.telvotec.auth;

import java.util.ArrayList;

import okhttp3.Interceptor;

public final class EidClientBuilder {
    public String apiUrl;
    public String pinHost;
    public String pin;
    /**
     * The order in which interceptors are added is the order OkHttp applies them to requests;
     * duplicates are kept.
     */
    public final ArrayList<Interceptor> interceptors;

    public EidClientBuilder() {
        interceptors = new ArrayList<>();
    }

    public EidClientBuilder addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public EidClientBuilder setPinHost(String pinHost) {
        this.pinHost = pinHost;
        return this;
    }

    public EidClientBuilder setPin(String pin) {
        this.pin = pin;
        return this;
    }

    public EidClientBuilder setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
        return this;
    }

    public ApiClient build() {
        final ApiClient apiClient = new ApiClient(this);
        if (apiClient.apiUrl == null || apiClient.apiUrl.isEmpty()) {
            throw new IllegalArgumentException("apiUrl can not be empty or null");
        }
        return apiClient;
    }
}
