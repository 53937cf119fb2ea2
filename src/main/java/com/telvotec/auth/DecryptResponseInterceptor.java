/*
 * Replaces the body of every response, success or error, with its decrypted form. The body must be
 * a JSON envelope that holds a cipher message; EncryptionUtil decrypts that message into the JSON
 * seen by everything that reads the body later. EidClient adds this interceptor last, so the
 * interceptors added before it get the body already decrypted.
 */
package com.telvotec.auth;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixnolin.faceet.core.utils.EncryptionUtil;
import com.ixnolin.faceet.eid.business.models.network.EncryptedDto;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DecryptResponseInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            // string() reads and closes the original body, so the response has to be rebuilt with
            // a new body below.
            String encryptedBody = responseBody.string();
            // A body that is empty, not JSON or not the envelope fails the call as an IOException.
            EncryptedDto encryptedDto;
            try {
                encryptedDto = new Gson().fromJson(encryptedBody, EncryptedDto.class);
            } catch (JsonParseException e) {
                throw new IOException(e);
            }
            if (encryptedDto == null || encryptedDto.getCipherMessage() == null) {
                throw new IOException("Response body is not an encrypted message");
            }
            String decryptedBody = EncryptionUtil.getInstance().decrypt(encryptedDto.getCipherMessage());
            // The media type is always set to JSON, whatever the server declared.
            responseBody = ResponseBody.create(MediaType.get("application/json; charset=utf-8"), decryptedBody);
            Response.Builder newResponseBuilder = response.newBuilder();
            response = newResponseBuilder.body(responseBody).build();
        }
        return response;
    }
}
