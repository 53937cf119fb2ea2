package com.lorvelix.bitmap;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixnolin.faceet.core.business.models.network.EncryptedDto;
import com.ixnolin.faceet.core.utils.EncryptionUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Replaces every response body, error responses included, with the decrypted cipherMessage of an
 * EncryptedDto; a body that is no EncryptedDto (an empty or plain error body) passes through as it
 * came.
 */
public final class ResponseDecryptInterceptor implements Interceptor {

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    Response response = chain.proceed(request);
    
    ResponseBody responseBody = response.body();

    if (responseBody != null) {

      // string() consumes the body, so the original body cannot be read again after this point.
      String bodyString = responseBody.string();
      // A body that is not EncryptedDto JSON or is empty yields null or throws here.
      EncryptedDto encryptedDto = null;
      try {
        encryptedDto = new Gson().fromJson(bodyString, EncryptedDto.class);
      } catch (JsonParseException e) {
        // not JSON: passed through below
      }
      if (encryptedDto == null || encryptedDto.getCipherMessage() == null)
        return response.newBuilder().body(ResponseBody.create(responseBody.contentType(), bodyString)).build();

      String decryptedData = EncryptionUtil.getInstance().decrypt(encryptedDto.getCipherMessage());

      // The decrypted text is always labelled as UTF-8 JSON, whatever the server's content type
      // was.
      ResponseBody body = ResponseBody
                              .create(MediaType.get("application/json; charset=utf-8"), 
                                        decryptedData);

      return response.newBuilder().body(body).build();
    }

    return response;
  }
}
