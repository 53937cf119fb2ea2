/*
 * Handles back presses on the user information screen. With a commission token it shows a cancel
 * dialog. Otherwise it resets the enrollment view model's LiveData fields and personal info, then
 * pops the back stack.
 */
package com.ixnolin.faceet.eid.app.fragments;

import androidx.activity.OnBackPressedCallback;
import androidx.lifecycle.MutableLiveData;
import androidx.navigation.Navigation;

import com.telvotec.auth.EnrollmentViewModel;
import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;

/**
 * backButton callback for stopping the process
 */
public final class UserInfoBackCallback extends OnBackPressedCallback {
    public final UserInformationFragment fragment;

    public UserInfoBackCallback(UserInformationFragment fragment) {
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {

        EIDBaseActivity activity = (EIDBaseActivity) fragment.requireActivity();
        if (activity.getCommissionToken() != null) {
            CancelProcessFragment cancelProcessFragment = new CancelProcessFragment();
            cancelProcessFragment.show(activity.getSupportFragmentManager(), "cancelFragment");
        } else {
            EnrollmentViewModel viewModel = fragment.viewModel;
            // A null view model skips the reset, but navigation back still happens.
            if (viewModel != null) {
                // reset the view model's state before leaving the screen
                viewModel.resultLive = new MutableLiveData<>();
                // Fresh instances drop any stale values. Observers still attached to the old
                // instances stop receiving updates, so the screen must observe the new ones when
                // shown again.
                viewModel.nameInquiryLive = new MutableLiveData<>();
                viewModel.addressTypeLive = new MutableLiveData<>();
                viewModel.zipCodeInquiryLive = new MutableLiveData<>();
                viewModel.provinceLive = new MutableLiveData<>();
                viewModel.cityLive = new MutableLiveData<>();
                // Clearing personal info keeps data entered for this user from carrying into a
                // later visit.
                viewModel.identityViewModel.personalInfo = null;
            }
            Navigation.findNavController(fragment.requireActivity(), R.id.fragment_container).popBackStack();
        }

    }
}
