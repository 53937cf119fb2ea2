package com.telvotec.auth;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

public final class SessionViewModel extends AndroidViewModel {
    public final EnrollmentStore repository;

    public SessionViewModel(Application application) {
        super(application);
        // Shares the single EnrollmentStore instance with the other view models.
        repository = EnrollmentStore.getInstance();
    }
}
