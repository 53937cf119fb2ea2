/*
 * Observer for client event responses that ignores every callback, errors included.
 * EidClient.logEvent uses it, so logging results never reach the caller.
 */
package com.telvotec.auth;

import com.ixnolin.faceet.eid.business.models.network.ClientEventResponseDto;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.Response;

public final class NoOpObserver implements Observer<Response<ClientEventResponseDto>> {
    @Override
    public void onSubscribe(Disposable d) {
        // No operation
    }

    @Override
    public void onNext(Response<ClientEventResponseDto> response) {
    }

    @Override
    public void onError(Throwable throwable) {
    }

    @Override
    public void onComplete() {
    }
}
