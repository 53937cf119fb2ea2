package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

/*

"code": 0,
  "createdBy": "string",
  "id": 0,
  "name": "string",
  "stateCode": 0

* */
data class City(

    @SerializedName("code")
    val code:Int,
    @SerializedName("createdBy")
    val createdBy:Any,
    @SerializedName("creationDate")
    val creationDate:Any,
    @SerializedName("id")
    val id:Int,
    @SerializedName("name")
    val name:String,
    @SerializedName("stateCode")
    val stateCode:Int
)
