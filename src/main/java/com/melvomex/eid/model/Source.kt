/*
 * Pairs an enrollment identifier with face map text, both nullable and null by default.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class Source (

	@SerializedName("enrollmentIdentifier") var enrollmentIdentifier : String? = null,
	@SerializedName("faceMap") var faceMap : String? = null
)
