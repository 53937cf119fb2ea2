package com.telvotec.auth;

import androidx.lifecycle.ViewModel;

/**
 * Gives the face screen the card identity of the flow.
 */
public final class FaceRecognitionViewModel extends ViewModel {
    /**
     * Holds the process-wide singleton, so its state outlives this view model.
     */
    public final IdentityViewModel identityViewModel = IdentityViewModel.getInstance();
}
