package com.lorvelix.bitmap;

import com.ixnolin.faceet.core.utils.EncryptionUtil;
import com.ixnolin.faceet.core.utils.RequestIdGenerator;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds fixed client headers plus per-request id, trace and encrypted order id to every outgoing
 * request.
 */
public final class ApiHeaderInterceptor implements Interceptor {
  public final String apiKey;
  public final String serviceType;
  public final String commissionToken;

  public ApiHeaderInterceptor(String apiKey, String serviceType, String commissionToken) {
    this.apiKey = apiKey;
    this.serviceType = serviceType;
    this.commissionToken = commissionToken;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    // addHeader appends rather than replaces, so a header already set on the request is sent
    // twice.
    Request.Builder requestBuilder =
        chain.request()
            .newBuilder()
            .addHeader("Platform", "Android")
            .addHeader("Client-Version", "2.2.7-4041")
            .addHeader("X-API-Key", apiKey)
            .addHeader("X-Request-Id", RequestIdGenerator.generate())
            .addHeader("X-Trace-Id", RequestIdGenerator.getInstance().getTraceId())
            .addHeader("X-Trace-Created", String.valueOf(RequestIdGenerator.getInstance().getTraceCreatedTime()))
            .addHeader("X-Service-Type", serviceType)
            .addHeader(
                "X-Public-Key", EncryptionUtil.getInstance().getClientPublicKey())
            .addHeader(
                "X-Order-Id", EncryptionUtil.getInstance().encrypt(RequestIdGenerator.getInstance().getOrderId()));

    // The commission token header is sent only when a token was given; other headers are always
    // added, even when null values fail OkHttp's checks.
    if (commissionToken != null)
      requestBuilder.addHeader("X-Commission-Token", commissionToken);

    return chain.proceed(requestBuilder.build());
  }
}
