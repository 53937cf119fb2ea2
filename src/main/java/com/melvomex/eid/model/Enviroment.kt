/*
 * Maps three nullable strings, token, url and packageName, to same-named JSON keys through Gson.
 */
package com.melvomex.eid.model

import com.google.gson.annotations.SerializedName

data class Enviroment(@SerializedName("token") var token: String?,
                      @SerializedName("url") var url: String?,
                      @SerializedName("packageName") var packageName: String?)
