/*
 * Read-only Gson model of face-map results: three boolean flags plus an integer livenessStatus,
 * each bound to a same-named JSON key.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class TargetFaceMap(
        @SerializedName("glasses")
        val glasses: Boolean,
        @SerializedName("isLowQuality")
        val isLowQuality: Boolean,
        @SerializedName("isReplayFaceMap")
        val isReplayFaceMap: Boolean,
        @SerializedName("livenessStatus")
        val livenessStatus: Int
)
