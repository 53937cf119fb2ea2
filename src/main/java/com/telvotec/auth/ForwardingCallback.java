/*
 * Result callback that only forwards into viewModel.resultLive: a failure posts the exception, and
 * requestIssuance posts a bare success state without issuing anything.
 */
package com.telvotec.auth;

public final class ForwardingCallback implements ResultCallback {
    public final EnrollmentViewModel viewModel;

    public ForwardingCallback(EnrollmentViewModel enrollmentViewModel) {
        this.viewModel = enrollmentViewModel;
    }

    @Override
    public void onFailure(NetworkException networkException) {
        this.viewModel.resultLive.postValue(new ResultState(3, null, networkException));
    }

    @Override
    public void requestIssuance() {
        this.viewModel.resultLive.postValue(new ResultState(1, null, null));
    }
}
