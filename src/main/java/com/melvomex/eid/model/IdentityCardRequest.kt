/*
 * Its one string is a var defaulting to null, so it can be set after construction.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class IdentityCardRequest(
    @SerializedName("firstPageIdentityCard") var firstPageIdentityCard : String? = null

)
