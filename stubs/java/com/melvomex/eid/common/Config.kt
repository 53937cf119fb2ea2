// Stand-in for the SDK's settings object with its licence check: the maker's licence format is not in the tree, so keyIsValid refuses every licence.
package com.melvomex.eid.common

import android.content.Context

object Config {
    var apiKey: String = ""

    /** Base URL of the SDK's API; the run harness points it at this machine. */
    var baseUrl: String = "http://localhost/"

    var mSelectImageFromGallery: Boolean = false

    fun keyIsValid(context: Context): Boolean = false
}
