/*
 * Handles back presses on the ticket screen. With a commission token it asks for confirmation
 * through a cancel dialog; otherwise it pops one entry from the navigation back stack.
 */
package com.ixnolin.faceet.eid.app.fragments;

import androidx.activity.OnBackPressedCallback;
import androidx.navigation.Navigation;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;

/**
 * backButton callback for stopping the process
 */
public final class TicketBackCallback extends OnBackPressedCallback {
    public final TicketFragment fragment;

    public TicketBackCallback(TicketFragment fragment) {
        // Enabled from construction, so it replaces default back handling once registered.
        super(true);
        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {
        EIDBaseActivity activity = (EIDBaseActivity) fragment.requireActivity();
        if (activity.getCommissionToken() != null) {
            CancelProcessFragment cancelProcessFragment = new CancelProcessFragment();
            cancelProcessFragment.show(activity.getSupportFragmentManager(), "cancelFragment");
        } else
            Navigation.findNavController(fragment.requireActivity(), R.id.fragment_container).popBackStack();

    }
}
