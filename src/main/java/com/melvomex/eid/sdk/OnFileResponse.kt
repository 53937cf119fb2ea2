/*
 * Callback pair that signals success without a value, or failure with its Throwable.
 */
package com.melvomex.eid.sdk

interface OnFileResponse {

    fun onSuccess()
    fun onError(throwable: Throwable)

}
