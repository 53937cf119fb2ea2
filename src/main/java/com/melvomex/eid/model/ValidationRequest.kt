/*
 * Gson request body with os, phoneNumber and udId required, while nationalCode and activationCode
 * are optional and default to null.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class ValidationRequest(
        @SerializedName("nationalCode")
        val nationalCode: String? = null,
        @SerializedName("os")
        val os: String,
        @SerializedName("phoneNumber")
        val phoneNumber: String,
        @SerializedName("udId")
        var udId: String,
        @SerializedName("activationCode")
        val activationCode: String? = null
)
