/*
 * Receives the match response for both the picture and the SSN calls and turns it into
 * viewModel.result. A usable body yields a success holding the authenticated flag and reference
 * token. Otherwise it yields an error, mapped from the JSON error body or from the transport
 * exception. The view model holds a single instance and subscribes it to each request.
 */
package com.ixnolin.faceet.app.view_models;

import androidx.annotation.NonNull;

import com.faceet.CivilRegistrationOutOfServiceException;
import com.faceet.NationalCodeAndSerialNotMatchException;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnolin.faceet.business.models.network.Match2D2DResponseDto;
import com.ixnolin.faceet.core.business.exceptions.BaseException;
import com.ixnolin.faceet.core.business.exceptions.HttpException;
import com.ixnolin.faceet.core.business.exceptions.InternetConnectionException;
import com.ixnolin.faceet.core.business.exceptions.RequestTimedOutException;
import com.ixnolin.faceet.core.business.exceptions.SDKFinishedException;
import com.ixnolin.faceet.core.business.exceptions.ServerUnreachableException;
import com.ixnolin.faceet.core.business.models.DataWrapper;
import com.ixnolin.faceet.core.business.models.Result;
import com.ixnolin.faceet.core.business.models.State;
import com.ixnolin.faceet.core.business.models.network.ExceptionInfoDto;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import retrofit2.Response;

public final class AuthenticationResponseObserver implements Observer<Response<Match2D2DResponseDto>> {
    @NonNull
    public final AuthenticationViewModel viewModel;

    public AuthenticationResponseObserver(@NonNull AuthenticationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSubscribe(@NonNull Disposable d) {
        // Runs as soon as a request is subscribed, before any response arrives.
        viewModel.state.setValue(State.RECEIVE_AUTHENTICATION_RESULT);
    }

    @Override
    public void onNext(@NonNull Response<Match2D2DResponseDto> response) {
        // A successful status with a null body falls through to the error branch and reports
        // HttpException.
        if (response.isSuccessful() && response.body() != null) {
            Result result = new Result(response.body().isAuthenticated(),
                    response.body().getAuthenticationReferenceToken());
            viewModel.result.setValue(DataWrapper.success(result));
        } else {
            // This default stands when there is no error body, the body cannot be parsed, or the
            // exception name is not one of the two recognised names.
            BaseException exception = new HttpException();
            if (response.errorBody() != null) {
                try {
                    // Names are compared exactly and case-sensitively; for example, an
                    // exceptionName of "CivilRegistrationOutOfServiceException" maps to that
                    // exception.
                    ExceptionInfoDto exceptionInfo = new Gson().fromJson(
                            response.errorBody().charStream(), ExceptionInfoDto.class);
                    if ("NationalCodeAndSerialNotMatchException"
                            .equals(exceptionInfo.getExceptionName())) {
                        exception = new NationalCodeAndSerialNotMatchException();
                    } else if ("CivilRegistrationOutOfServiceException"
                            .equals(exceptionInfo.getExceptionName())) {
                        exception = new CivilRegistrationOutOfServiceException();
                    }
                } catch (JsonSyntaxException | NullPointerException ignored) {
                    //Do nothing
                }
            }
            viewModel.result.setValue(DataWrapper.error(exception));
        }

    }

    @Override
    public void onError(@NonNull Throwable e) {
        // SDKFinishedException leaves the result untouched, so no error is posted for it.
        if (e instanceof SDKFinishedException) {
            //do nothing
        } else if (e instanceof InterruptedIOException) {
            viewModel.result.setValue(DataWrapper.
                    error(new RequestTimedOutException()));
        } else if (e instanceof SocketException) {
            viewModel.result.setValue(DataWrapper.
                    error(new ServerUnreachableException()));
        } else if (e instanceof UnknownHostException) {
            viewModel.result.setValue(DataWrapper.
                    error(new InternetConnectionException()));
        } else {
            // Any other throwable is kept as the cause of a generic HttpException.
            viewModel.result.setValue(DataWrapper.error(new HttpException(e)));
        }
    }

    @Override
    public void onComplete() {
    }
}
