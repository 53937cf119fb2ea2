package com.engine;

import com.google.gson.Gson;
import com.ixnolin.faceet.core.business.models.network.EncryptedDto;
import com.ixnolin.faceet.core.utils.EncryptionUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * Sends each request body encrypted, as the cipherMessage of an EncryptedDto.
 */
public final class EncryptRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();
        // Requests without a body, such as GETs, go out unchanged.
        if (body == null) {
            return chain.proceed(request);
        }
        String plain;
        // The whole body is read into memory as UTF-8 text before encrypting. The buffer is closed
        // once it has been read.
        try (Buffer buffer = new Buffer()) {
            body.writeTo(buffer);
            plain = buffer.readUtf8();
        }
        String json = new Gson().toJson(new EncryptedDto(EncryptionUtil.getInstance().encrypt(plain)));
        // The original content type is replaced by JSON. The method is kept, so POSTs stay POSTs
        // with the new body.
        RequestBody encrypted = RequestBody.create(MediaType.get("application/json; charset=utf-8"), json);
        return chain.proceed(request.newBuilder().method(request.method(), encrypted).build());
    }
}
