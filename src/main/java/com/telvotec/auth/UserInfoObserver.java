/*
 * Handles a customer-information registration response by posting ResultState values to the
 * identity view model and, when a callback is present, notifying it too. On success it builds a
 * UserInformation from the values captured at construction plus the current trace id; on failure
 * it maps the server's exception name or the transport error to a NetworkException subtype. On
 * every path that reaches the callback, the state is posted first.
 */
package com.telvotec.auth;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnolin.faceet.eid.business.models.UserInformation;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;
import com.ixnolin.faceet.eid.business.models.network.RegisterCustomerInformationResponseDto;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import retrofit2.Response;

public final class UserInfoObserver implements Observer<Response<RegisterCustomerInformationResponseDto>> {
    public final IdentityViewModel viewModel;
    /**
     * May be null; each use is guarded, and without it only resultState reports the outcome.
     */
    public final ResultCallback callback;
    /**
     * Request values are kept so that the success result can echo them, because the response
     * body's content is not read.
     */
    public final String nationalCode, phoneNumber, address, postalCode;

    public UserInfoObserver(IdentityViewModel viewModel, ResultCallback callback, String nationalCode,
                     String phoneNumber, String address, String postalCode) {
        this.viewModel = viewModel;
        this.callback = callback;
        this.nationalCode = nationalCode;
        this.phoneNumber = phoneNumber;
        this.address = address;
        this.postalCode = postalCode;
    }

    @Override
    public void onSubscribe(Disposable d) {
        viewModel.resultState.postValue(new ResultState<>(2, null, null));
    }

    @Override
    public void onNext(Response<RegisterCustomerInformationResponseDto> response) {
        if (response.isSuccessful() && response.body() != null) {
            UserInformation userInformation = new UserInformation(this.nationalCode,
                    this.phoneNumber, this.address, this.postalCode,
                    TraceContext.getInstance().traceId);
            viewModel.resultState.postValue(new ResultState<>(1, userInformation, null));
            if (callback != null) {
                // Issuance is requested only after the success state has been posted.
                callback.requestIssuance();
            }
        } else {
            // Stays generic unless the error body names one of the four recognised server
            // exceptions.
            NetworkException exception = new NetworkException();
            if (response.errorBody() != null) {
                try {
                    // Malformed JSON, and the null DTO that Gson returns for an empty body, are
                    // swallowed, so the generic exception is reported.
                    ExceptionInfoDto info = new Gson().fromJson(response.errorBody().charStream(), ExceptionInfoDto.class);
                    String name = info.getExceptionName();
                    if ("DeceasedPersonException".equals(name)) {
                        exception = new DeceasedPersonException();
                    } else if ("CivilRegistrationOutOfServiceException".equals(name)) {
                        exception = new CivilRegistrationOutOfService();
                    } else if ("CustomerInformationNotFoundException".equals(name)) {
                        exception = new UserBirthdateException();
                    } else if ("InvalidAuthenticationTokenException".equals(name)) {
                        exception = new InvalidAuthTokenException();
                    }
                } catch (JsonSyntaxException | NullPointerException ignored) {
                }
            }
            viewModel.resultState.postValue(new ResultState<>(3, null, exception));
            if (callback != null) {
                callback.onFailure(exception);
            }
        }
    }

    @Override
    public void onError(Throwable e) {
        NetworkException exception;
        if (e instanceof SdkClosedException) {
            // A closed SDK ends handling silently: no state is posted and the callback is not
            // called.
            return;
        } else if (e instanceof SSLPeerUnverifiedException) {
            exception = new CertificatePinningException();
        } else if (e instanceof InterruptedIOException) {
            exception = new RequestTimeoutException();
        } else if (e instanceof SocketException) {
            // UnknownHostException is an IOException but not a SocketException, so it reaches its
            // own branch below.
            exception = new ServerDownException();
        } else if (e instanceof UnknownHostException) {
            exception = new NoInternetException();
        } else {
            exception = new NetworkException();
        }
        viewModel.resultState.postValue(new ResultState<>(3, null, exception));
        if (callback != null) {
            callback.onFailure(exception);
        }
    }

    @Override
    public void onComplete() {

    }
}
