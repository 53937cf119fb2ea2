/*
 * Holds a reply's status block: a numeric code, a mode string and an ok flag.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class Meta(
    @SerializedName("code")
    val code: Int,
    @SerializedName("mode")
    val mode: String,
    @SerializedName("ok")
    val ok: Boolean
)
