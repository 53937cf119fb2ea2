/*
 * View model that exposes the shared ResultHolder, so every instance observes the same token
 * LiveData.
 */
package com.telvotec.auth;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;

public final class SignViewModel extends AndroidViewModel {

    @NonNull
    public final ResultHolder holder = ResultHolder.getInstance();

    public SignViewModel(@NonNull Application application) {
        super(application);
    }
}
