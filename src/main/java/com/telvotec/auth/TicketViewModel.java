/*
 * Drives the ticket step: generateTicket requests a ticket for the stored national code and mobile
 * number, and validateTicket submits a ticket with the same pair. Each request is observed on the
 * main thread by its own observer, which posts into ticketState or validateState. A successful
 * generation also starts a TicketCountdownTimer that feeds remainingSeconds.
 */
package com.telvotec.auth;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.ixnolin.faceet.eid.business.models.network.GenerateTicketRequestDto;
import com.ixnolin.faceet.eid.business.models.network.ValidateTicketAndShahkarRequestDto;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;

public final class TicketViewModel extends AndroidViewModel {

    /**
     * Whole seconds left on the current ticket; it reaches 0 when the timer finishes.
     */
    public final MutableLiveData<Integer> remainingSeconds = new MutableLiveData<>();
    /**
     * On success it carries the remaining time from the generate response, which the timer treats
     * as milliseconds.
     */
    public final MutableLiveData<ResultState<Long, NetworkException>> ticketState = new MutableLiveData<>();
    public final MutableLiveData<ResultState<Void, NetworkException>> validateState = new MutableLiveData<>();
    /**
     * Replaced by GenerateTicketObserver on each successful generation, and null before the first
     * one.
     */
    public TicketCountdownTimer countDownTimer;
    public final EnrollmentStore repository;
    public final ResultHolder sessionStore;

    public TicketViewModel(Application application) {
        super(application);
        repository = EnrollmentStore.getInstance();
        sessionStore = ResultHolder.getInstance();

    }

    /**
     * Requires a card identity and a stored mobile number; either missing throws a
     * NullPointerException before the request is made.
     */
    public final void generateTicket(){
        EidClient client = EidClient.getInstance();

        String nationalCode = Objects.requireNonNull(repository.identityLive.getValue()).data.getNationalCode();
        String mobileNumber = Objects.requireNonNull(sessionStore.liveData.getValue()).value;

        GenerateTicketRequestDto body = new GenerateTicketRequestDto(nationalCode, mobileNumber);
        // Observer callbacks run on the main thread, while the LiveData updates still go through
        // postValue.
        client.apiClient.generateTicket(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new GenerateTicketObserver(this));
    }

    /**
     * Has the same null preconditions as generateTicket; the ticket is sent exactly as given.
     */
    public final void validateTicket(String ticket) {
        EidClient client = EidClient.getInstance();

        String nationalCode = Objects.requireNonNull(repository.identityLive.getValue()).data.getNationalCode();
        String mobileNumber = Objects.requireNonNull(sessionStore.liveData.getValue()).value;

        ValidateTicketAndShahkarRequestDto body = new ValidateTicketAndShahkarRequestDto(nationalCode, mobileNumber, ticket);
        client.apiClient.validateTicketAndShahkar(body)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ValidateTicketObserver(this));
    }


}
