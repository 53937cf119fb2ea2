package com.lorvelix.bitmap;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.exceptions.SDKFinishedException;
import com.ixnolin.faceet.core.business.helpers.network.RequestFactory;
import com.ixnolin.faceet.core.business.models.network.ExceptionInfoDto;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class ErrorResponseInterceptor implements Interceptor {
  public final RequestFactory.ErrorListener errorListener;

  public ErrorResponseInterceptor(RequestFactory.ErrorListener errorListener) {
    this.errorListener = errorListener;
  }

  @Override
  public Response intercept(Chain chain) throws IOException {
    Request request = chain.request();
    Response response = chain.proceed(request);

    // peekBody leaves the body readable for later interceptors and callers.
    if (!response.isSuccessful()) {
      // read at most 2 KB of the error body:
      ExceptionInfoDto exceptionInfoDto = null;
      try {
        exceptionInfoDto = new Gson().fromJson(response.peekBody(2048).charStream(), ExceptionInfoDto.class);
      } catch (JsonParseException e) {
        // a non-JSON or cut-off body names no exception
      }
      // an empty, non-JSON or cut-off body passes through
      if (exceptionInfoDto == null)
        return response;

      BaseException exp = null;

      if ("DuplicateStepForCommissionException".equals(exceptionInfoDto.getExceptionName()))
        exp = new DuplicateStepException();
      else if ("InvalidCommissionTokenException".equals(exceptionInfoDto.getExceptionName()))
        exp = new InvalidTokenException();
      else if ("ExpiredCommissionTokenException".equals(exceptionInfoDto.getExceptionName()))
        exp = new ExpiredTokenException();

      // Known token errors are reported and the call aborted only when a listener exists;
      // otherwise the response passes through.
      if (exp != null && errorListener != null) {
        errorListener.onError(exp);
        throw new SDKFinishedException();
      }
    }

    return response;
  }

}
