package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

// A data class to send traceId to the backend-server.
data class RevokeRequest(
    @SerializedName("traceId")
    var traceId : String? = null
    )
