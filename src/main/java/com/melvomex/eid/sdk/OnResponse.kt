/*
 * Callback pair that delivers a signed string, or the Throwable that caused the failure.
 */
package com.melvomex.eid.sdk

interface OnResponse {
    fun onSignedText(signed: String)
    fun onError(throwable: Throwable)

}
