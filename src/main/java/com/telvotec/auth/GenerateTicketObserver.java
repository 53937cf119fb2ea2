/*
 * Turns a ticket-generation response into ResultState values on the view model's ticketState:
 * status 2 on subscribe, 1 with the remaining time on success, and 3 with a NetworkException
 * otherwise. On success it also replaces the view model's countdown timer, so only the latest
 * ticket drives remainingSeconds. Transport errors are classified by exception type, and a closed
 * SDK posts nothing.
 */
package com.telvotec.auth;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;
import com.ixnolin.faceet.eid.business.models.network.GenerateTicketResponseDto;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import retrofit2.Response;

public final class GenerateTicketObserver implements Observer<Response<GenerateTicketResponseDto>> {
    public final TicketViewModel viewModel;

    public GenerateTicketObserver(TicketViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSubscribe(Disposable d) {
        viewModel.ticketState.postValue(new ResultState<>(2, null, null));
    }

    @Override
    public void onNext(Response<GenerateTicketResponseDto> response) {
        // A 2xx response with an empty body is handled as a failure.
        if(response.isSuccessful() && response.body() != null){
            long timeout = response.body().getRemainingTimeUntilExpiration();
            viewModel.ticketState.postValue(new ResultState<>(1, timeout, null));
            if(viewModel.countDownTimer != null){
                viewModel.countDownTimer.cancel();
            }
            // The remaining time becomes the timer's milliseconds; the previous timer is cancelled
            // first, so it stops posting to remainingSeconds.
            viewModel.countDownTimer = new TicketCountdownTimer(viewModel, timeout);
            viewModel.countDownTimer.start();
        }else{
            // Starts as the generic error and is narrowed only when the error body names
            // InvalidNationalCodeException.
            NetworkException exception = new NetworkException();
            if(response.errorBody() != null) {
                try {
                    // Malformed JSON, and the null DTO that Gson returns for an empty body, are
                    // swallowed and leave the generic exception in place.
                    String name = new Gson().fromJson(response.errorBody().charStream(), ExceptionInfoDto.class).getExceptionName();
                    if("InvalidNationalCodeException".equals(name)) {
                        exception = new NationalCodeMismatchException();
                    }
                } catch (JsonSyntaxException | NullPointerException ignored) {

                }
            }
            viewModel.ticketState.postValue(new ResultState<>(3, null, exception));
        }
    }

    @Override
    public void onError(Throwable e) {
        // A closed SDK leaves ticketState at its last value. The checks run in order, so a
        // SocketTimeoutException (an InterruptedIOException) maps to a timeout, a ConnectException
        // (a SocketException) maps to server-down, and anything unmatched becomes the generic
        // NetworkException.
        if (e instanceof SdkClosedException) {
            //do nothing
        } else if (e instanceof SSLPeerUnverifiedException) {
            viewModel.ticketState.postValue(new ResultState<>(3, null, new CertificatePinningException()));
        } else if (e instanceof InterruptedIOException) {
            viewModel.ticketState.postValue(new ResultState<>(3, null, new RequestTimeoutException()));
        } else if (e instanceof SocketException) {
            viewModel.ticketState.postValue(new ResultState<>(3, null, new ServerDownException()));
        } else if (e instanceof UnknownHostException) {
            viewModel.ticketState.postValue(new ResultState<>(3, null, new NoInternetException()));
        } else {
            viewModel.ticketState.postValue(new ResultState<>(3, null, new NetworkException()));
        }
    }

    @Override
    public void onComplete() {

    }
}
