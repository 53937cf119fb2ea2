package com.telvotec.auth;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;
import com.ixnolin.faceet.eid.business.models.network.GetAddressByPostalCodeResponseDto;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import retrofit2.Response;

/**
 * Publishes the address found for a postal code to zipCodeInquiryLive: 2 loading, 1 success, 3 error.
 */
public final class AddressObserver implements Observer<Response<GetAddressByPostalCodeResponseDto>> {
    public final EnrollmentViewModel viewModel;

    public AddressObserver(EnrollmentViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Loading is posted when subscribing, before the request is sent.
        viewModel.zipCodeInquiryLive.postValue(new ResultState<>(2, null, null));
    }

    @Override
    public void onNext(Response<GetAddressByPostalCodeResponseDto> response) {
        GetAddressByPostalCodeResponseDto body = response.body();
        // A 2xx reply with no body is reported as an error.
        if (response.isSuccessful() && body != null) {
            TaggedString address = new TaggedString(body.getAddress(), body.getLabel(), body.isEditable());
            viewModel.zipCodeInquiryLive.postValue(new ResultState<>(1, address, null));
        } else {
            NetworkException exception = new NetworkException();
            if (response.errorBody() != null) {
                try {
                    // Only "InvalidPostalCodeException" gets its own type. Other names, malformed
                    // JSON and an empty body (where fromJson gives null) all leave the generic
                    // NetworkException.
                    String name = new Gson().fromJson(response.errorBody().charStream(), ExceptionInfoDto.class).getExceptionName();
                    if ("InvalidPostalCodeException".equals(name)) {
                        exception = new InvalidDataException();
                    }
                } catch (JsonSyntaxException | NullPointerException ignored) {
                }
            }
            viewModel.zipCodeInquiryLive.postValue(new ResultState<>(3, null, exception));
        }
    }

    @Override
    public void onError(Throwable e) {
        NetworkException exception;
        // Once the SDK is closed nothing is published, so observers keep the last state they had.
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
        viewModel.zipCodeInquiryLive.postValue(new ResultState<>(3, null, exception));
    }

    @Override
    public void onComplete() {
    }
}
