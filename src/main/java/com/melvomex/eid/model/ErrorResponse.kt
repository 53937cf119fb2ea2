/*
 * Gson model pairing a nullable numeric code with a nullable message.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class ErrorResponse(@SerializedName("code") var code: Int?,
                         @SerializedName("message") var message: String?)
