/*
 * Process-wide singleton holding shared LiveData: the identity lookup result, which supplies the
 * user id, and two bitmaps.
 */
package com.telvotec.auth;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

public final class EnrollmentStore {
    public static final EnrollmentStore INSTANCE = new EnrollmentStore();
    /**
     * fetchAddressByPostalCode reads its value and requires it to be set first.
     */
    public final MutableLiveData<ResultState<Identity, NetworkException>> identityLive = new MutableLiveData<>();
    public final MutableLiveData<Bitmap> frontImage = new MutableLiveData<>();
    public final MutableLiveData<Bitmap> rearImage = new MutableLiveData<>();

    public static EnrollmentStore getInstance() {
        return INSTANCE;
    }
}
