package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

//"faceId": "string"

data class BindFaceidRequest(
    @SerializedName("faceId")
    val faceId:String
)
