/*
 * Gson model holding accessToken and refreshToken as mutable non-null strings.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class ValidationResponse(
        @SerializedName("accessToken")
        var accessToken: String,
        @SerializedName("refreshToken")
        var refreshToken: String
)
