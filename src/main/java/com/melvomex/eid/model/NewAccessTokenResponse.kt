/*
 * Reads a JSON reply whose accessToken key holds the new token string.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class NewAccessTokenResponse (
    @SerializedName("accessToken")
    val accessToken : String
)
