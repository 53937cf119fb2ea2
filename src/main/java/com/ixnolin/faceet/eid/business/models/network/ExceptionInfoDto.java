package com.ixnolin.faceet.eid.business.models.network;

import com.google.gson.annotations.SerializedName;

/**
 * Error body of the eID server: {"exceptionName": "..."}.
 */
public final class ExceptionInfoDto {
    @SerializedName("exceptionName")
    private String exceptionName;

    /**
     * This is null when the body has no exceptionName field.
     */
    public String getExceptionName() {
        return exceptionName;
    }
}
