/*
 * Builds one Retrofit instance from the values an EidClientBuilder collected. The builder's
 * interceptors go onto an OkHttp client in list order, and that client pins the certificate of a
 * single host. Retrofit converts bodies with Gson and wraps calls in RxJava 2 types that subscribe
 * on the io scheduler. createService then creates the EidApi implementation on top of this
 * instance.
 */
package com.telvotec.auth;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public final class ApiClient {
    public final String apiUrl;
    public final String pinHost;
    public final String pin;
    public final Retrofit retrofit;

    public ApiClient(EidClientBuilder eidClientBuilder) {
        apiUrl = eidClientBuilder.apiUrl;
        pinHost = eidClientBuilder.pinHost;
        pin = eidClientBuilder.pin;
        final ArrayList<Interceptor> interceptors = eidClientBuilder.interceptors;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // OkHttp runs application interceptors in the order they were added, so the order of the
        // builder's list decides which interceptor sees a request first and its response last.
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        // All four limits are 120 seconds. callTimeout bounds the whole call, redirects and
        // retries included.
        OkHttpClient client = builder.connectTimeout(120, TimeUnit.SECONDS)
                .writeTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
                .callTimeout(120, TimeUnit.SECONDS)
                .certificatePinner(new CertificatePinner.Builder()
                        .add(pinHost, pin)
                        .build())
                .build();
        retrofit = new Retrofit.Builder()
                .baseUrl(apiUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .client(client)
                .build();
    }

    public EidApi createService() {
        return retrofit.create(EidApi.class);
    }
}
