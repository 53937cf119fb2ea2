/*
 * Android view model that holds the EnrollmentStore singleton, fetched once when the view model is
 * constructed.
 */
package com.telvotec.auth;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public final class AuthViewModel extends AndroidViewModel {
    public final EnrollmentStore repository;

    public AuthViewModel(Application application) {
        super(application);
        repository = EnrollmentStore.getInstance();
    }
}
