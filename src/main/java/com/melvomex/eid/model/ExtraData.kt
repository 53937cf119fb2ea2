/*
 * Groups five nullable Boolean flags that Gson maps from camelCase JSON keys; each defaults to
 * null, so a missing key reads as null rather than false.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class ExtraData(@SerializedName("civilRegistrationInquiry") var civilRegistrationInquiry: Boolean? = null,
                     @SerializedName("hasIdentityCardPhoto") var hasIdentityCardPhoto: Boolean? = null,
                     @SerializedName("hasNationalCardPhoto") var hasNationalCardPhoto: Boolean? = null,
                     @SerializedName("hasSignaturePhoto") var hasSignaturePhoto: Boolean? = null,
                     @SerializedName("shahkarInquiry") var shahkarInquiry: Boolean? = null)
