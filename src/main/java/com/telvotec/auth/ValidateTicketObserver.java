/*
 * Reports a ticket and Shahkar validation response through the view model's validateState: status
 * 2 on subscribe, 1 with no data on success, and 3 with a NetworkException subtype on failure. The
 * failure type comes from the exception name in an error body or from the class of the transport
 * error.
 */
package com.telvotec.auth;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ixnolin.faceet.eid.business.models.network.ExceptionInfoDto;
import com.ixnolin.faceet.eid.business.models.network.ValidateTicketAndShahkarResponseDto;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLPeerUnverifiedException;

import retrofit2.Response;

public final class ValidateTicketObserver implements Observer<Response<ValidateTicketAndShahkarResponseDto>> {
    public final TicketViewModel viewModel;

    public ValidateTicketObserver(TicketViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSubscribe(Disposable d) {
        viewModel.validateState.postValue(new ResultState<>(2, null, null));
    }

    @Override
    public void onNext(Response<ValidateTicketAndShahkarResponseDto> response) {
        // Success carries no payload, yet an empty body still counts as a failure.
        if(response.isSuccessful() && response.body() != null){
            viewModel.validateState.postValue(new ResultState<>(1, null, null));
        }else{
            // Unrecognised or absent exception names keep this generic error.
            NetworkException exception = new NetworkException();
            if(response.errorBody() != null) {
                try {
                    // Malformed JSON, or a null DTO from an empty body, is swallowed by the catch
                    // below.
                    ExceptionInfoDto info = new Gson().fromJson(response.errorBody().charStream(), ExceptionInfoDto.class);
                    String name = info.getExceptionName();
                    if("InvalidTicketException".equals(name)){
                        exception = new InvalidTicketException();
                    } else if("ShahkarMatchException".equals(name)){
                        exception = new NationalCodePhoneMismatchException();
                    } else if("ShahkarOutOfServiceException".equals(name)){
                        exception = new ShahkarUnavailableException();
                    }
                } catch (JsonSyntaxException | NullPointerException ignored) {

                }
            }
            viewModel.validateState.postValue(new ResultState<>(3, null, exception));
        }
    }

    @Override
    public void onError(Throwable e) {
        // A closed SDK posts nothing, and the remaining branches are tested in order, so
        // subclasses of InterruptedIOException and SocketException take the timeout and
        // server-down branches.
        if (e instanceof SdkClosedException) {
            //do nothing
        } else if (e instanceof SSLPeerUnverifiedException) {
            viewModel.validateState.postValue(new ResultState<>(3, null, new CertificatePinningException()));
        } else if (e instanceof InterruptedIOException) {
            viewModel.validateState.postValue(new ResultState<>(3, null, new RequestTimeoutException()));
        } else if (e instanceof SocketException) {
            viewModel.validateState.postValue(new ResultState<>(3, null, new ServerDownException()));
        } else if (e instanceof UnknownHostException) {
            viewModel.validateState.postValue(new ResultState<>(3, null, new NoInternetException()));
        } else {
            viewModel.validateState.postValue(new ResultState<>(3, null, new NetworkException()));
        }
    }

    @Override
    public void onComplete() {

    }
}
