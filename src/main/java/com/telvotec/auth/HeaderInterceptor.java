/*
 * Adds identity and tracing headers to every request: platform, client version, API key, a random
 * request id, the shared trace id and its creation time, service type, the client public key, an
 * encrypted order number and, when present, the commission token. The trace values come from the
 * shared TraceContext, so every request sent while that context exists carries the same trace id.
 */
package com.telvotec.auth;

import com.ixnolin.faceet.core.utils.EncryptionUtil;

import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {

    public final String apiKey;
    public final String serviceType;
    public final String commissionToken;

    public HeaderInterceptor(String apiKey, String serviceType, String commissionToken) {
        this.apiKey = apiKey;
        this.serviceType = serviceType;
        this.commissionToken = commissionToken;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // addHeader appends, so a header already on the request gets a second value rather than
        // being replaced.
        Request.Builder requestBuilder = chain.request().newBuilder()
                .addHeader("Platform", "Android")
                .addHeader("Client-Version", "2.7.2-4041")
                .addHeader("X-API-Key", apiKey);
        // Eight characters drawn from these 62 give ids such as "FACEET_SDK-a9Zk03Qb", for 62^8
        // possible suffixes.
        final String CHAR_LIST = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
        final int RANDOM_STRING_LENGTH = 8;
        final Random random = new Random();
        final StringBuilder result = new StringBuilder("FACEET_SDK-");
        for (int i = 0; i < RANDOM_STRING_LENGTH; i++) {
            result.append(CHAR_LIST.charAt(random.nextInt(CHAR_LIST.length())));
        }
        requestBuilder.addHeader("X-Request-Id", result.toString())
                .addHeader("X-Trace-Id", TraceContext.getInstance().traceId)
                .addHeader("X-Trace-Created", String.valueOf(TraceContext.getInstance().createdAt))
                .addHeader("X-Service-Type", serviceType)
                .addHeader("X-Public-Key", EncryptionUtil.getInstance().getClientPublicKey());
        // The counter starts at -1, so the first request sends encrypted "000", then "001", and so
        // on. Parallel requests each take their own number.
        int orderId;
        synchronized (TraceContext.class) {
            orderId = ++TraceContext.getInstance().requestCounter;
        }
        requestBuilder.addHeader("X-Order-Id", EncryptionUtil.getInstance().encrypt(String.format(Locale.ENGLISH, "%03d", orderId)));
        // When the token is null, the header is left out.
        if (commissionToken != null) {
            requestBuilder.addHeader("X-Commission-Token", commissionToken);
        }
        return chain.proceed(requestBuilder.build());
    }
}
