/*
 * Holds a liveness check result parsed by Gson, with each property bound to the JSON key given in
 * its SerializedName annotation.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

/**
 * errorMessageFromZoomServer is typed Any, so Gson fills it with whatever JSON value arrives
 * there.
 */
data class GetLivenessReponseData(
    @SerializedName("errorMessageFromZoomServer")
    val errorMessageFromZoomServer: Any,
    @SerializedName("errorStatusFromZoomServer")
    val errorStatusFromZoomServer: Int,
    @SerializedName("glasses")
    val glasses: Boolean,
    @SerializedName("isLowQuality")
    val isLowQuality: Boolean,
    @SerializedName("isReplayFaceMap")
    val isReplayFaceMap: Boolean,
    @SerializedName("livenessStatus")
    val livenessStatus: Int
)
