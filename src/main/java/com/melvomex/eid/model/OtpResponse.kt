package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

// This class is used to get access and refresh tokens
// when the user enters the code received on his phone.
data class OtpResponse (

    @SerializedName("shahkarToken")
    var shahkarToken : String?,

    @SerializedName("refreshToken")
    var refreshToken : String?,

    @SerializedName("accessToken")
    var accessToken : String?,

    @SerializedName("extraData")
    var extraData: ExtraData?
)
