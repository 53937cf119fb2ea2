/*
 * Gson-mapped quality and liveness flags for a face map, with liveness reported as a raw integer
 * status.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class SourceFaceMap(
    @SerializedName("glasses")
    val glasses: Boolean,
    @SerializedName("isLowQuality")
    val isLowQuality: Boolean,
    @SerializedName("isReplayFaceMap")
    val isReplayFaceMap: Boolean,
    @SerializedName("livenessStatus")
    val livenessStatus: Int
)
