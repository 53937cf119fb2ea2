package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

/**
 * Same single "sessionToken" mapping as GetSessionTokenResponse, so either class reads the same
 * JSON.
 */
data class GetSessionTokenResponseData(
    @SerializedName("sessionToken")
    val sessionToken: String
)
