/*
 * Holds the data payload: an integer matchLevel and nested source and target face map objects.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class Match3d2dResponseData(
    @SerializedName("matchLevel")
    val matchLevel: Int,
    @SerializedName("sourceFaceMap")
    val sourceFaceMap: SourceFaceMap,
    @SerializedName("targetFaceMap")
    val targetFaceMap: TargetFaceMap
)
