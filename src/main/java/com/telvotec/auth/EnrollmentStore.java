package com.telvotec.auth;

import androidx.lifecycle.MutableLiveData;

/**
 * Process-wide holder of shared enrollment LiveData; every caller of getInstance sees the same
 * three holders.
 */
public final class EnrollmentStore {
    public static final EnrollmentStore INSTANCE = new EnrollmentStore();
    public final MutableLiveData<ResultState<Identity, NetworkException>> identityLive = new MutableLiveData<>();
    public final MutableLiveData frontImage = new MutableLiveData();
    public final MutableLiveData rearImage = new MutableLiveData();

    public static EnrollmentStore getInstance() {
        return INSTANCE;
    }
}
