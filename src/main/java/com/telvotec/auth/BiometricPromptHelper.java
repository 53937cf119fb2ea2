package com.telvotec.auth;

import android.app.Activity;

import androidx.biometric.BiometricManager;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.ixnolin.faceet.eid.business.exceptions.BiometricException;

/**
 * Shows the biometric prompt over a FragmentActivity; codes: 2 none enrolled, 1 no usable hardware.
 */
public final class BiometricPromptHelper {
    public final Activity activity;
    public final BiometricPrompt.AuthenticationCallback callback;
    public final String title;
    public final String subtitle;
    public final String description;

    public BiometricPromptHelper(Activity activity, BiometricPrompt.AuthenticationCallback callback,
                                 String title, String subtitle, String description) {
        this.activity = activity;
        this.callback = callback;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
    }

    public void start() throws BiometricException {
        int status = BiometricManager.from(activity).canAuthenticate();
        // The none-enrolled case is checked first so it gets code 2. Every other failing status
        // gets 1.
        if (status == BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED) {
            throw new BiometricException("No biometric has been enrolled", 2);
        } else if (status != BiometricManager.BIOMETRIC_SUCCESS) {
            throw new BiometricException("Biometric hardware is not available", 1);
        }
        BiometricPrompt.PromptInfo promptInfo = new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setSubtitle(subtitle)
                .setDescription(description)
                .setNegativeButtonText(activity.getString(android.R.string.cancel))
                .build();
        // The activity must be a FragmentActivity, or this cast throws. The callback runs on the
        // main thread.
        new BiometricPrompt((FragmentActivity) activity, ContextCompat.getMainExecutor(activity), callback)
                .authenticate(promptInfo);
    }
}
