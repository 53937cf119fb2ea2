/*
 * Handles the back button on the card information screen. On the navigation graph's start
 * destination, going back would leave the flow, so it shows a cancel dialog when the activity
 * holds a commission token or cancels the activity otherwise. On any other destination it just
 * pops the back stack.
 */
package com.ixnolin.faceet.eid.app.fragments;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;

/**
 * backButton callback for stopping the process
 */
public final class MelliCardInfoBackCallback extends OnBackPressedCallback {

    public final MelliCardInformationFragment fragment;

    public MelliCardInfoBackCallback(@NonNull MelliCardInformationFragment fragment) {
        // Passing true makes the callback enabled from the start, so it intercepts back presses as
        // soon as it is registered.
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        NavController navController = Navigation.findNavController(fragment.requireActivity(), R.id.fragment_container);

        if (navController.getGraph().getStartDestinationId() == navController.getCurrentDestination().getId()) {
            EIDBaseActivity activity = (EIDBaseActivity) fragment.requireActivity();
            if (activity.getCommissionToken() != null) {
                CancelProcessFragment cancelProcessFragment = new CancelProcessFragment();
                cancelProcessFragment.show(activity.getSupportFragmentManager(), "cancelFragment");
            } else activity.cancel();
        }else navController.popBackStack();
    }
}
