/*
 * Replaces any request body with a JSON envelope that holds the encrypted form of the original
 * body, and keeps the HTTP method. Requests without a body pass through unchanged. EidClient adds
 * it after HeaderInterceptor, so the headers are already on the request.
 */
package com.telvotec.auth;

import com.google.gson.Gson;
import com.ixnolin.faceet.core.utils.EncryptionUtil;
import com.ixnolin.faceet.eid.business.models.network.EncryptedDto;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

public final class EncryptRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody requestBody = request.body();
        if (requestBody != null) {
            String decryptedBody;
            try (Buffer buffer = new Buffer()) {
                // The body is serialized into an in-memory buffer and read back as UTF-8 text, so
                // the whole body is held in memory.
                requestBody.writeTo(buffer);
                decryptedBody = buffer.readUtf8();
            }
            String encryptedBody = EncryptionUtil.getInstance().encrypt(decryptedBody);
            EncryptedDto encryptedDto = new EncryptedDto(encryptedBody);
            String json = new Gson().toJson(encryptedDto);
            // The new content type is always JSON, whatever the original was.
            requestBody = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
            Request newRequest = request.newBuilder()
                    .method(request.method(), requestBody)
                    .build();
            return chain.proceed(newRequest);
        }
        return chain.proceed(request);
    }
}
