/*
 * Gson model for an address response; every field is nullable and defaults to null, so absent keys
 * stay null, and @Keep preserves the class for serialization.
 */
package com.melvomex.eid.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AddressResponse(
    @SerializedName("detail")
    var detail: Detail? = null,
    @SerializedName("fullAddress")
    var fullAddress: String? = null,
    @SerializedName("responseCode")
    var responseCode: String? = null,
    @SerializedName("responseDescription")
    var responseDescription: String? = null,
    @SerializedName("trackingId")
    var trackingId: String? = null
)
