/*
 * Gson request body with birth date, national code, OS, phone and device identifiers; every field
 * is nullable and defaults to null, so callers may fill any subset.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class    IndividualAndImageRequest(

    @SerializedName("birthDate") var birthDate: String? = null,
    @SerializedName("nationalCode") val nationalCode: String? = null,
    @SerializedName("os") val os: String? = null,
    @SerializedName("phoneNumber") val phoneNumber: String? = null,
    @SerializedName("serialNumber") val serialNumber: String? = null,
    @SerializedName("udId") val udId: String? = null

)
