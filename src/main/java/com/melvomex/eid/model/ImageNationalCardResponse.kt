/*
 * Receives three nullable strings parsed by Gson; a key missing from the JSON leaves its property
 * null.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class ImageNationalCardResponse(
    @SerializedName("birthDate")
    var birthDate: String?,
    @SerializedName("nationalCode")
    var nationalCode: String?,
    @SerializedName("serialNumber")
    var serialNumber: String?
)
