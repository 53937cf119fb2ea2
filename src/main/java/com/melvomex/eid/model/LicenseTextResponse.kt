/*
 * Gson wrapper for one nullable license text value from a response.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class LicenseTextResponse(
    @SerializedName("licenseText")
    var  licenseText: String?
)
