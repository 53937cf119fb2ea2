/*
 * Holds one nullable, reassignable photo string under JSON key "frontNationalCardPhoto".
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class FrontNationalCardRequest(
    @SerializedName("frontNationalCardPhoto")
    var frontNationalCardPhoto: String?
)
