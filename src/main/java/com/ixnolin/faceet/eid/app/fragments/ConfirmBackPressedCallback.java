/*
 * Handles back presses on the confirmation screen by popping the fragment container's back stack.
 * It does so unless the fragment's view model reports a loading result. A missing view model or
 * result still lets the user go back.
 */
package com.ixnolin.faceet.eid.app.fragments;

import androidx.activity.OnBackPressedCallback;
import androidx.navigation.Navigation;

import com.ixnolin.faceet.eid.R;

public final class ConfirmBackPressedCallback extends OnBackPressedCallback {

    public final ConfirmInformationFragment fragment;

    public ConfirmBackPressedCallback(ConfirmInformationFragment fragment) {

        // Passing true enables the callback as soon as it is created.
        super(true);

        this.fragment = fragment;
    }

    @Override
    public void handleOnBackPressed() {

        // back is ignored while the result is loading (status 2)
        if (fragment.viewModel == null
                || fragment.viewModel.resultLive.getValue() == null
                || fragment.viewModel.resultLive.getValue().status != 2) {

            Navigation.findNavController(fragment.requireActivity(), R.id.fragment_container)
                    .popBackStack();
        }
    }
}
