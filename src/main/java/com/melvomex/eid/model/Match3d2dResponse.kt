/*
 * Splits a JSON reply into its data payload and meta status block.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class Match3d2dResponse(
    @SerializedName("data")
    val match3d2dResponseData: Match3d2dResponseData,
    @SerializedName("meta")
    val meta: Meta
)
