package com.telvotec.auth;

import com.ixnolin.faceet.eid.business.exceptions.BaseException;

/**
 * State of one request as LiveData carries it: status 2 loading, 1 success with data, 3 error
 * with exception.
 */
public final class ResultState<T, E extends BaseException> {
    /**
     * Not enforced here: data and exception may both be null, and any int is accepted.
     */
    public final int status;
    public final T data;
    public final E exception;

    public ResultState(int status, T data, E exception) {
        this.status = status;
        this.data = data;
        this.exception = exception;
    }
}
