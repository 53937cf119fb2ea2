/*
 * Holds two optional strings that Gson maps to the JSON keys faceMap and image.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class Target(
        @SerializedName("faceMap")
        var faceMap: String? = null,
        @SerializedName("image")
        var image: String? = null)
