/*
 * Holds applicant details and CSR text for a signing request, each property bound by Gson to a
 * JSON key of the same name.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

/**
 * All properties default to null, so a no-argument constructor exists and absent keys stay null.
 */
data class SignCsrRequest (

	@SerializedName("address") var address: String? = null,
	@SerializedName("email") var email: String? = null,
	@SerializedName("englishFirstName") var englishFirstName: String? = null,
	@SerializedName("englishLastName") var englishLastName: String? = null,
	@SerializedName("homeNumber") var homeNumber: String? = null,
	@SerializedName("jobTitle") var jobTitle: String? = null,
	@SerializedName("postalCode") var postalCode: String? = null,
	@SerializedName("csr") var csr: String? = null,
	@SerializedName("cityCode") var cityCode: Int? = null,
	@SerializedName("stateCode") var stateCode: Int? = null
)
