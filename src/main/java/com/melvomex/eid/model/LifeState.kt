/*
 * Gson pair of a code and a title, used for a person's life state.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class LifeState(

    @SerializedName("code") val code: String,
    @SerializedName("title") val title: String
)
