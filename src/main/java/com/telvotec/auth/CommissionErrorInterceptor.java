/*
 * Checks failed HTTP responses for a JSON error that names one of three commission token problems.
 * On a match it passes the matching exception to the SdkErrorListener and aborts the call with
 * SdkClosedException, which CityInfoObserver.onError ignores. Every other response is returned
 * unchanged, including error bodies it cannot parse.
 */
package com.telvotec.auth;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixnolin.faceet.eid.business.exceptions.BaseException;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class CommissionErrorInterceptor implements Interceptor {

    /**
     * This may be null. In that case a match is not reported and the response passes through.
     */
    public final SdkErrorListener errorListener;

    public CommissionErrorInterceptor(SdkErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (!response.isSuccessful()) {
            // peekBody leaves the body for later readers. An empty or non-JSON body passes through
            // as the HTTP error it is.
            ExceptionInfoDto exceptionInfo;
            try {
                // A limit of Long.MAX_VALUE copies the whole body, however long it is.
                exceptionInfo = new Gson().fromJson(response.peekBody(Long.MAX_VALUE).charStream(), ExceptionInfoDto.class);
            } catch (JsonParseException e) {
                return response;
            }
            // Gson gives null for an empty body.
            if (exceptionInfo == null) {
                return response;
            }
            BaseException commissionError = null;

            if ("DuplicateStepForCommissionException".equals(exceptionInfo.getExceptionName())) {
                commissionError = new DuplicateStepForCommissionException();
            } else if ("InvalidCommissionTokenException".equals(exceptionInfo.getExceptionName())) {
                commissionError = new InvalidCommissionTokenException();
            } else if ("ExpiredCommissionTokenException".equals(exceptionInfo.getExceptionName())) {
                commissionError = new ExpiredCommissionTokenException();
            }

            // SdkClosedException is an IOException, so OkHttp fails the call and the subscriber's
            // onError receives it in place of a response.
            if (commissionError != null && errorListener != null) {
                errorListener.onError(commissionError);
                throw new SdkClosedException();
            }
        }
        return response;
    }
}
