/*
 * Pairs the JSON "data" enrollment result with its "meta" Meta object.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class FaceEnrollResponse(
    @SerializedName("data")
    val faceEnrollResponseData: FaceEnrollResponseData,
    @SerializedName("meta")
    val meta: Meta
)
