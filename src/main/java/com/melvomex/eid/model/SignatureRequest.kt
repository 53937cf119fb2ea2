/*
 * Wraps one nullable signature string under the JSON key signature.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class SignatureRequest(
    @SerializedName("signature")
    var signature: String?
)
