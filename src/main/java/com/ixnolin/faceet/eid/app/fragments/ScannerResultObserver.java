/*
 * Maps identity results from the scan repository onto the scanner result screen; null states are
 * ignored. Status 1 stops observing and navigates to card information with ARG_IS_OCR_SKIPPED
 * false. Status 3 shows a mapped error and unlocks the UI. Any other status shows progress and
 * locks both card views.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.os.Bundle;

import androidx.annotation.StringRes;
import androidx.lifecycle.Observer;
import androidx.navigation.Navigation;

import com.telvotec.auth.ErrorStringMapper;
import com.telvotec.auth.ResultState;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;

/**
 * Observer class for handling states of our viewModel
 */

public final class ScannerResultObserver implements Observer<ResultState> {

    public final ScannerResultFragment fragment;

    public ScannerResultObserver(ScannerResultFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * observes response; status 1 means succeeded, 3 means failed, anything else is in progress
     */
    @Override
    public void onChanged(ResultState result) {
        if (result != null) {
            if (result.status == 1) {
                // Detaching before navigating prevents a later value on identityLive from
                // triggering this navigation again.
                fragment.scanViewModel.repository.identityLive.removeObserver(this);
                // Capacity 1 matches the single flag put into it.
                Bundle args = new Bundle(1);
                args.putBoolean("ARG_IS_OCR_SKIPPED",false);
                Navigation.findNavController(fragment.requireActivity(), R.id.fragment_container).navigate(R.id.action_scannerResultFragment_to_melliCardInformationFragment, args);
            } else if (result.status == 3) {
                @StringRes final int message = ErrorStringMapper.getErrorStringRes(result.exception);
                ((EIDBaseActivity) fragment.requireActivity()).showError(message);
                fragment.submitButton.setInProgress(false);
                // Both card views become clickable again after a failure so the user can interact
                // with either one.
                fragment.frontCardView.setClickable(true);
                fragment.rearCardView.setClickable(true);
            } else {
                fragment.submitButton.setInProgress(true);
                // Card views are locked while a request is in progress so no new interaction
                // starts until a success or failure state arrives.
                fragment.frontCardView.setClickable(false);
                fragment.rearCardView.setClickable(false);
            }
        }
    }
}
