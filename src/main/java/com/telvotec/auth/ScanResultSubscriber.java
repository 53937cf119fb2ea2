package com.telvotec.auth;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;
import com.ixnolin.faceet.eid.business.models.network.ScanMelliCardResponseDto;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import retrofit2.Response;

/**
 * Publishes the scanned card's identity to identityLive: 2 loading, 1 success, 3 error.
 */
public final class ScanResultSubscriber implements Observer<Response<ScanMelliCardResponseDto>> {
    public final EnrollmentStore repository;

    public ScanResultSubscriber(EnrollmentStore repository) {
        this.repository = repository;
    }

    @Override
    public void onSubscribe(Disposable d) {
        // Loading is posted on subscription, before any answer arrives.
        repository.identityLive.postValue(new ResultState<>(2, null, null));
    }

    @Override
    public void onNext(Response<ScanMelliCardResponseDto> response) {
        ScanMelliCardResponseDto body = response.body();
        // A 2xx answer without a body is treated as an error, not a success with null fields.
        if (response.isSuccessful() && body != null) {
            Identity identity = new Identity(body.getNationalCode(), body.getSerial(), body.getBirthDate(),
                    body.getUserId(), body.getRequestId(), body.getTrackingCode());
            repository.identityLive.postValue(new ResultState<>(1, identity, null));
        } else {
            // This stays the result when the error body is absent, unparsable or names an
            // exception not listed below.
            NetworkException exception = new NetworkException();
            if (response.errorBody() != null) {
                try {
                    // An empty body makes Gson return null, and the NullPointerException is caught
                    // below with malformed JSON.
                    String name = new Gson().fromJson(response.errorBody().charStream(), ExceptionInfoDto.class).getExceptionName();
                    if ("CardNotDetectedException".equals(name)) {
                        exception = new CardNotDetectedException();
                    } else if ("CardSideMismatchException".equals(name)) {
                        exception = new CardSideMismatchException();
                    }
                } catch (JsonSyntaxException | NullPointerException ignored) {
                }
            }
            // postValue delivers on the main thread; if loading and this state are posted before
            // it runs, observers may see only this one.
            repository.identityLive.postValue(new ResultState<>(3, null, exception));
        }
    }

    @Override
    public void onError(Throwable e) {
        NetworkException exception;
        // A closed SDK posts nothing more, so identityLive stays at loading (2).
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
        repository.identityLive.postValue(new ResultState<>(3, null, exception));
    }

    @Override
    public void onComplete() {
    }
}
