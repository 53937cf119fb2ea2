/*
 * Builds the cancel-confirmation dialog from the dialog_cancel layout. The continue button only
 * closes the dialog, while the cancel button hands control to the hosting EIDBaseActivity's cancel
 * method.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;

/**
 * A {@link DialogFragment} representing the Cancel Process dialog of the app.
 */
public final class CancelProcessFragment extends DialogFragment {
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.CustomAlertDialog);
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_cancel, null);
        builder.setView(view);
        AppCompatButton continueButton = view.findViewById(R.id.continue_button);
        AppCompatButton cancelButton = view.findViewById(R.id.cancel_button);
        // getDialog() is read at click time, after builder.create() has produced the dialog this
        // fragment shows, so it refers to that dialog.
        continueButton.setOnClickListener(v -> getDialog().cancel());
        // The host activity must be an EIDBaseActivity; any other host makes this cast throw
        // ClassCastException when the button is tapped.
        cancelButton.setOnClickListener(v -> ((EIDBaseActivity) requireActivity()).cancel());
        return builder.create();
    }
}
