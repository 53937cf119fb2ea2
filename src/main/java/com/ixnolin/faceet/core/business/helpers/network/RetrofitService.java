/*
 * Builds one Retrofit instance over an OkHttpClient configured with the builder's interceptors, a
 * uniform timeout and a certificate pin for the given domain, then creates API proxies from it.
 * Calls made through those proxies are subscribed on RxJava's io scheduler and their bodies are
 * converted with Gson.
 */
package com.ixnolin.faceet.core.business.helpers.network;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class RetrofitService {
    /**
     * Applied to connect, write, read and whole-call timeouts alike, so a call is abandoned after
     * 120 seconds in total even if each phase is shorter.
     */
    private static final long TIMEOUT_SECONDS = 120;

    private final String apiUrl;
    private final Retrofit retrofit;
    private final String domain;
    private final String pin;
    private final List<Interceptor> interceptors;

    private RetrofitService(Builder builder) {
        this.apiUrl = builder.apiUrl;
        this.domain = builder.domain;
        this.pin = builder.pin;
        this.interceptors = builder.interceptors;

        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        // Added as application interceptors in list order, which is the order the builder received
        // them.
        for (Interceptor interceptor : interceptors) {
            clientBuilder.addInterceptor(interceptor);
        }
        OkHttpClient client = clientBuilder
                .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .callTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .certificatePinner(new CertificatePinner.Builder()
                        .add(domain,
                                pin)
                        .build()
                )
                .build();

        // Retrofit rejects a base URL whose path does not end in a slash, throwing
        // IllegalArgumentException.
        this.retrofit = new Retrofit.Builder()
                .baseUrl(this.apiUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(client)
                .build();
    }

    /**
     * Each call returns a new proxy for the interface; all share this client and its interceptors.
     */
    public <T> T create(final Class<T> service) {
        return this.retrofit.create(service);
    }

    public static final class Builder {

        private String apiUrl;
        private final List<Interceptor> interceptors = new ArrayList<>();
        private String domain;
        private String pin;

        public Builder addInterceptor(Interceptor interceptor) {
            this.interceptors.add(interceptor);
            return this;
        }

        public Builder apiUrl(String apiUrl) {
            this.apiUrl = apiUrl;
            return this;
        }

        public RetrofitService build() {
            RetrofitService retrofitService = new RetrofitService(this);
            validate(retrofitService);
            return retrofitService;
        }

        public Builder domain(String domain) {
            this.domain = domain;
            return this;
        }

        public Builder pin(String pin) {
            this.pin = pin;
            return this;
        }

        private void validate(RetrofitService retrofitService) {
            if (retrofitService.apiUrl == null || retrofitService.apiUrl.isEmpty()) {
                throw new IllegalArgumentException("apiUrl can not be empty or null");
            }
        }
    }

}
