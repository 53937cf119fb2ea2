/*
 * Wraps a liveness reply: its "data" payload and the Meta from "meta".
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class GetLivenessReponse(
    @SerializedName("data")
    val getLivenessReponseData: GetLivenessReponseData,
    @SerializedName("meta")
    val meta: Meta
)
