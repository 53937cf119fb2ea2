package com.telvotec.auth;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;
import com.ixnolin.faceet.eid.business.models.network.GetCustomerInformationResponseDto;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import retrofit2.Response;

/**
 * Publishes the customer's names to nameInquiryLive: 2 loading, 1 success, 3 error.
 */
public final class CustomerInfoSubscriber implements Observer<Response<GetCustomerInformationResponseDto>> {
    public final EnrollmentViewModel viewModel;

    public CustomerInfoSubscriber(EnrollmentViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Loading is posted when subscribing, before the request runs.
        viewModel.nameInquiryLive.postValue(new ResultState<>(2, null, null));
    }

    @Override
    public void onNext(Response<GetCustomerInformationResponseDto> response) {
        GetCustomerInformationResponseDto body = response.body();
        // Both a 2xx status and a body are needed for success.
        if (response.isSuccessful() && body != null) {
            NameInfo names = new NameInfo(body.getFirstName(), body.getLastName(), body.getFatherName());
            viewModel.nameInquiryLive.postValue(new ResultState<>(1, names, null));
        } else {
            NetworkException exception = new NetworkException();
            if (response.errorBody() != null) {
                // Names that are unknown, malformed or null keep the generic NetworkException.
                try {
                    String name = new Gson().fromJson(response.errorBody().charStream(), ExceptionInfoDto.class).getExceptionName();
                    // A "not found" answer is reported as a birth-date error. A rejected token
                    // gets InvalidAuthTokenException.
                    if ("CustomerInformationNotFoundException".equals(name)) {
                        exception = new UserBirthdateException();
                    } else if ("InvalidAuthenticationTokenException".equals(name)) {
                        exception = new InvalidAuthTokenException();
                    }
                } catch (JsonSyntaxException | NullPointerException ignored) {
                }
            }
            viewModel.nameInquiryLive.postValue(new ResultState<>(3, null, exception));
        }
    }

    @Override
    public void onError(Throwable e) {
        NetworkException exception;
        // Nothing is posted after the SDK is closed.
        if (e instanceof SdkClosedException) {
            return;
        } else if (e instanceof SSLPeerUnverifiedException) {
            exception = new CertificatePinningException();
        } else if (e instanceof InterruptedIOException) {
            exception = new RequestTimeoutException();
        } else if (e instanceof SocketException) {
            exception = new ServerDownException();
        } else if (e instanceof UnknownHostException) {
            exception = new NoInternetException();
        } else {
            exception = new NetworkException();
        }
        viewModel.nameInquiryLive.postValue(new ResultState<>(3, null, exception));
    }

    @Override
    public void onComplete() {
    }
}
