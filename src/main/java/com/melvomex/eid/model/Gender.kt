/*
 * Maps a gender's JSON "code" and "title" strings into a value object.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class Gender(
    @SerializedName("code")
    val code: String,
    @SerializedName("title")
    val title: String
)
