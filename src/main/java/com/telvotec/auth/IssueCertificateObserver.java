package com.telvotec.auth;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;
import com.ixnolin.faceet.eid.business.models.network.IssueCertificateResponseDto;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import retrofit2.Response;

/**
 * Installs the issued certificate on the request's key; the signing service then reports
 * onComplete or onError to the enrollment request.
 */
public final class IssueCertificateObserver implements Observer<Response<IssueCertificateResponseDto>> {
    /**
     * The task whose enrollment request holds the signing service, and which receives every
     * failure this observer reports.
     */
    public final IssueCertificateTask task;

    public IssueCertificateObserver(IssueCertificateTask task) {
        this.task = task;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Response<IssueCertificateResponseDto> response) {
        IssueCertificateResponseDto body = response.body();
        // A 2xx answer with no body or no certificate counts as a failure, so initialize is never
        // handed a null certificate.
        if (response.isSuccessful() && body != null && body.getCertificate() != null) {
            task.enrollmentRequest.signingService.initialize(body.getCertificate());
        } else {
            // This stays the result when the error body is absent, unparsable or names an
            // exception not listed below.
            NetworkException exception = new CertificateIssueException();
            if (response.errorBody() != null) {
                // Gson returns null for an empty body, so getExceptionName throws
                // NullPointerException; that and malformed JSON keep the default.
                try {
                    String name = new Gson().fromJson(response.errorBody().charStream(), ExceptionInfoDto.class).getExceptionName();
                    if ("NamadOutOfServiceException".equals(name)) {
                        exception = new NamadOutOfServiceException();
                    } else if ("SmartTrustOutOfServiceException".equals(name)) {
                        exception = new SmartTrustUnavailableException();
                    }
                } catch (JsonSyntaxException | NullPointerException ignored) {
                }
            }
            task.onFailure(exception);
        }
    }

    @Override
    public void onError(Throwable e) {
        NetworkException exception;
        // A closed SDK reports nothing: the task gets no onFailure call at all.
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
        task.onFailure(exception);
    }

    @Override
    public void onComplete() {
    }
}
