/*
 * Drives the phone number screen from the ticket request's result states. Status 1 stops
 * observing, asks the activity to navigate onward and clears the button's progress. Status 3
 * resets the phone view model's token, then either returns to the scanner result screen on a
 * national code mismatch or shows a mapped error. Any other status shows progress on the submit
 * button.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.lifecycle.Observer;
import androidx.navigation.Navigation;

import com.telvotec.auth.ErrorStringMapper;
import com.telvotec.auth.NationalCodeMismatchException;
import com.telvotec.auth.ResultHolder;
import com.telvotec.auth.ResultState;
import com.telvotec.auth.Token;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;

/**
 * Observer class for handling states of our viewModel
 */
public final class PhoneNumberObserver implements Observer<ResultState> {
    public final PhoneNumberFragment fragment;

    public PhoneNumberObserver(PhoneNumberFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * observes response; status 1 means succeeded, 3 means failed, anything else is in progress
     */
    @Override
    public void onChanged(ResultState result) {
        if (result.status == 1) {

            // Detaching first stops further callbacks from this LiveData, so a later state change
            // cannot trigger navigation a second time.
            fragment.requestViewModel.ticketState.removeObserver(this);
            EIDBaseActivity activity = (EIDBaseActivity) fragment.requireActivity();
            activity.navigateToSingleAction(null);
            fragment.submitButton.setInProgress(false);
        } else if (result.status == 3) {
            ResultHolder resultHolder = fragment.phoneViewModel.holder;
            // Setting an empty Token on failure replaces whatever token the holder carried before
            // the failed request.
            resultHolder.liveData.setValue(new Token(""));
            if (result.exception instanceof NationalCodeMismatchException) {
                Toast.makeText(fragment.requireContext(), R.string.melli_code_is_not_related_to_user, Toast.LENGTH_SHORT).show();
                // With inclusive set to false, entries above scannerResultFragment are popped but
                // that screen stays, so the user lands back on it.
                Navigation.findNavController(fragment.requireActivity(), R.id.fragment_container).popBackStack(R.id.scannerResultFragment, false);
            } else {
                @StringRes final int message = ErrorStringMapper.getErrorStringRes(result.exception);
                ((EIDBaseActivity) fragment.requireActivity()).showError(message);
            }
            // Progress is cleared on both failure branches so the button can be pressed again.
            fragment.submitButton.setInProgress(false);
        } else {
            fragment.submitButton.setInProgress(true);
        }
    }
}
