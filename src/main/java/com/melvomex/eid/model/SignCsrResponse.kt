/*
 * Gson-mapped reply holding a CSR string and a trace identifier.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class SignCsrResponse(
    @SerializedName("csr")
    val csr: String,
    @SerializedName("traceId")
    val traceId: String,
)
