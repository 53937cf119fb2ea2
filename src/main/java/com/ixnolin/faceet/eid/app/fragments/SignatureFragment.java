/*
 * Runs the screen where the user draws a signature. On submit, the drawn bitmap is stored in the
 * shared ImageHolder singleton and the host activity is asked to move on. View wiring happens in
 * onViewCreated, and a back-press handler tied to this fragment's lifecycle is registered in
 * onCreate.
 */
package com.ixnolin.faceet.eid.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixnolin.faceet.eid.R;
import com.ixnolin.faceet.eid.app.activities.EIDBaseActivity;
import com.ixnolin.faceet.eid.app.custom_views.ProgressButtonView;
import com.ixnolin.faceet.eid.app.custom_views.SignatureDrawerView;
import com.telvotec.auth.ImageHolder;

public final class SignatureFragment extends Fragment {

    public ProgressButtonView submitButton;

    /**
     * The bitmap is read from the drawer view at click time, so the stored image is whatever is
     * drawn at that moment. It must run while the view exists, because requireView throws
     * otherwise.
     */
    public void onSubmitClicked(View view) {
        // The drawn signature goes with the customer registration.
        ImageHolder.INSTANCE.bitmap = ((SignatureDrawerView) requireView().findViewById(R.id.signature_drawer_view)).drawerView.getBitmap();
        ((EIDBaseActivity) requireActivity()).navigateToSingleAction(null);
    }

    public void initViews(View view) {
        submitButton = view.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this::onSubmitClicked);
        SignatureDrawerView signatureDrawerView = view.findViewById(R.id.signature_drawer_view);
        // Drawing events from the signature pad go to a handler that is given this fragment.
        signatureDrawerView.setListener(new SignatureViewEventHandler(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnBackPressedCallback callback = new SignatureBackCallback(this);
        // Passing the fragment as lifecycle owner means the dispatcher enables the callback only
        // while this fragment is started and removes it when the fragment is destroyed. Without
        // this, the back handling could act after the screen is gone.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_signature, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }
}
