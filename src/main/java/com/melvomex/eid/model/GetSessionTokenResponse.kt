/*
 * Wraps the single sessionToken string read from a Gson-parsed response.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class GetSessionTokenResponse(
    @SerializedName("sessionToken")
    val sessionToken: String
)
