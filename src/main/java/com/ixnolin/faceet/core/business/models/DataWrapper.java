/*
 * Pairs a value with one of three statuses, so callers check getStatus before reading the result
 * or the error.
 */
package com.ixnolin.faceet.core.business.models;

import com.lorvelix.bitmap.DetectionStatus;
import com.ixnolin.faceet.core.business.exceptions.BaseException;

/**
 * Generic type wrapper for handling network calls with 3 result type
 *
 * @param <T> the type of the data to wrap
 */
public final class DataWrapper<T> {
    private final DetectionStatus status;

    private final T result;

    private final BaseException error;

    /**
     * The constructor is private, so instances come only from the three factories below: ERROR
     * carries just an exception, while LOADING and SUCCESS carry data with a null error.
     */
    private DataWrapper(DetectionStatus status, T result, BaseException error) {
        this.status = status;
        this.result = result;
        this.error = error;
    }

    /**
     * The result is null here, so getResult on an error wrapper returns null.
     */
    public static <T> DataWrapper<T> error(BaseException exception) {
        return new DataWrapper<>(DetectionStatus.ERROR, null, exception);
    }

    public static <T> DataWrapper<T> loading(T data) {
        return new DataWrapper<>(DetectionStatus.LOADING, data, null);
    }

    public static <T> DataWrapper<T> success(T data) {
        return new DataWrapper<>(DetectionStatus.SUCCESS, data, null);
    }

    public DetectionStatus getStatus() {
        return status;
    }

    public BaseException getError() {
        return error;
    }

    public T getResult() {
        return result;
    }
}
