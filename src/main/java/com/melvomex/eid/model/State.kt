/*
 * Gson-mapped state record with an integer code and id and a string name.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

/**
 * Properties typed Any hold whatever JSON shape Gson decodes for them.
 */
data class State(
    @SerializedName("code")
    val code: Int,
    @SerializedName("createDate")
    val createDate: Any,
    @SerializedName("createdBy")
    val createdBy: Any,
    @SerializedName("enName")
    val enName: Any,
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String
)
