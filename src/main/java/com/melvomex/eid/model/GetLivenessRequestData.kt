/*
 * Carries the four strings sent for a liveness check; Gson writes each under its SerializedName
 * key, and all are non-null.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class GetLivenessRequestData(
    @SerializedName("auditTrailImage")
    val auditTrailImage: String,
    @SerializedName("faceMap")
    val faceMap: String,
    @SerializedName("lowQualityAuditTrailImage")
    val lowQualityAuditTrailImage: String,
    @SerializedName("sessionId")
    val sessionId: String
)
