package com.ixnolin.faceet.core.business.models.network;

import com.google.gson.annotations.SerializedName;

/**
 * Gson fills exceptionName from the error body; it stays null when the key is absent.
 */
public final class ExceptionInfoDto {
    @SerializedName("exceptionName")
    private String exceptionName;

    public String getExceptionName() {
        return exceptionName;
    }
}
