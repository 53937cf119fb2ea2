/*
 * Receives commission errors from CommissionErrorInterceptor, on the thread running the call,
 * before that call aborts.
 */
package com.telvotec.auth;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

public interface SdkErrorListener {
    void onError(BaseException exception);
}
