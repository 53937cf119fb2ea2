/*
 * Base type for network failures, always with code -1, using either a generic default message or a
 * caller-supplied one.
 */
package com.telvotec.auth;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

@SuppressWarnings("WeakerAccess")
public class NetworkException extends BaseException {

    public NetworkException() {
        super("Some errors happened in network connectivity", -1);
    }

    public NetworkException(String message){
        super(message, -1);
    }
}
