/*
 * Bundles a session id, two audit trail images and a source face map into a JSON body, with keys
 * set by SerializedName.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class Match3d2dRequest(
    @SerializedName("auditTrailImage")
    val auditTrailImage: String,
    @SerializedName("lowQualityAuditTrailImage")
    val lowQualityAuditTrailImage: String,
    @SerializedName("sessionId")
    val sessionId: String,
    @SerializedName("sourceFaceMap")
    val sourceFaceMap: String
)
