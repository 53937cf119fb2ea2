/*
 * Holds one MutableLiveData of Token that is shared by every caller of getInstance.
 */
package com.telvotec.auth;

import androidx.lifecycle.MutableLiveData;

public final class ResultHolder {

    public final MutableLiveData<Token> liveData = new MutableLiveData<>();

    public static final ResultHolder INSTANCE = new ResultHolder();

    public static ResultHolder getInstance() {
        return INSTANCE;
    }
}
