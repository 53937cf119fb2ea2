/*
 * Counts down a given number of milliseconds, posting whole remaining seconds to the view model
 * every 100 ms.
 */
package com.telvotec.auth;

import android.os.CountDownTimer;

public final class TicketCountdownTimer extends CountDownTimer {
    public final TicketViewModel viewModel;

    public TicketCountdownTimer(TicketViewModel viewModel, long millisInFuture) {
        super(millisInFuture, 100L);
        this.viewModel = viewModel;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Rounds up so that a partial second still counts: 2,350 ms posts 3 and 1 ms posts 1, and
        // onFinish supplies the final 0.
        int seconds = (int) Math.ceil(millisUntilFinished/1000.0f);
        viewModel.remainingSeconds.postValue(seconds);
    }

    @Override
    public void onFinish() {
        viewModel.remainingSeconds.postValue(0);
    }
}
