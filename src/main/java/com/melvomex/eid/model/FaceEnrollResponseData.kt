/*
 * Holds the result fields of a face enrollment reply, each read by Gson from its annotated JSON
 * key.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

/**
 * The error message field is typed Any, so Gson stores whatever JSON value arrives there, for
 * example a string or a nested map, and callers must check its runtime type.
 */
data class FaceEnrollResponseData(
    @SerializedName("auditTrailVerificationMessage")
    val auditTrailVerificationMessage: String,
    @SerializedName("auditTrailVerificationStatus")
    val auditTrailVerificationStatus: Int,
    @SerializedName("createdDate")
    val createdDate: String,
    @SerializedName("enrollmentIdentifier")
    val enrollmentIdentifier: String,
    @SerializedName("errorMessageFromZoomServer")
    val errorMessageFromZoomServer: Any,
    @SerializedName("errorStatusFromZoomServer")
    val errorStatusFromZoomServer: Int,
    @SerializedName("faceMapType")
    val faceMapType: Int,
    @SerializedName("glasses")
    val glasses: Boolean,
    @SerializedName("isEnrolled")
    val isEnrolled: Boolean,
    @SerializedName("isLowQuality")
    val isLowQuality: Boolean,
    @SerializedName("isReplayFaceMap")
    val isReplayFaceMap: Boolean,
    @SerializedName("livenessStatus")
    val livenessStatus: Int
)
