/*
 * Pairs the rear and front card photo strings; both are nullable vars with no defaults, so each
 * must be passed explicitly.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class ImageNationalCardRequest(
    @SerializedName("rearNationalCardPhoto")
    var rearNationalCardPhoto: String?,
    @SerializedName("frontNationalCardPhoto")
    var frontNationalCardPhoto: String?
)
