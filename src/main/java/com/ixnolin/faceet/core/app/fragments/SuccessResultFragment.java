/*
 * Shows the success screen and, when its button is pressed, sends a positive result with the token
 * from its arguments to the hosting FaceetBaseActivity. A missing or empty token is reported to
 * the activity as an InternalException when the view is created.
 */
package com.ixnolin.faceet.core.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import com.lorvelix.bitmap.ContextHelper;
import com.ixnolin.faceet.core.R;
import com.ixnolin.faceet.core.app.activities.FaceetBaseActivity;
import com.ixnolin.faceet.core.app.custom_views.RoundedButton;
import com.ixnolin.faceet.core.business.exceptions.InternalException;
import com.ixnolin.faceet.core.utils.LoggerUtil;

public final class SuccessResultFragment extends Fragment {
    /**
     * Arguments key for the token string.
     */
    public static final String ARG_TOKEN = "ARG_TOKEN";
    private static final String TAG = LoggerUtil.getTag(SuccessResultFragment.class);
    private String token;
    private RoundedButton confirmButton;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if no arguments were set; a missing key leaves the token null.
        token = requireArguments().getString(ARG_TOKEN);
        //noinspection ConstantConditions
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new SuccessBackCallback());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context wrappedContext = ContextHelper.wrapContext(getContext());
        ContextHelper.applyContext(wrappedContext);
        ((FaceetBaseActivity) requireActivity()).changeBackButtonVisibility(View.INVISIBLE);
        return inflater.inflate(R.layout.fragment_success, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // Null and empty tokens are both reported through the activity as an InternalException.
        if (token == null || token.isEmpty()) {
            ((FaceetBaseActivity) requireActivity()).sendError(TAG, new InternalException());
        }
        // The result is sent only when the button is pressed, not when the screen appears.
        confirmButton.setOnClickListener(v -> {
            //noinspection ConstantConditions
            ((FaceetBaseActivity) requireActivity()).sendResult(true, token);
        });
        ((FaceetBaseActivity) requireActivity()).clearForceLightTheme();
    }

    private void initViews(@NonNull View view) {
        confirmButton = view.findViewById(R.id.confirm_button);
        //noinspection ConstantConditions
        if (((FaceetBaseActivity) requireActivity()).getClassName().contains("AuthenticationActivity")) {
            // Authentication flows replace the default success text.
            AppCompatTextView successText = view.findViewById(R.id.success_text);
            successText.setText(R.string.authentication_confirmed);
        }
    }
}
