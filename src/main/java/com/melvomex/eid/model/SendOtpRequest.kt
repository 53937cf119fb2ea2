package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

// This data class is used to send a phone number to back-end.
data class SendOtpRequest (
    @SerializedName("phoneNumber")
    var phoneNumber : String?
)
