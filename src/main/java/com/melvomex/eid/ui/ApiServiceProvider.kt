/*
 * Looks up ApiService from the callbacks' default Koin scope on every call, so it can serve as a
 * () -> ApiService factory.
 */
package com.melvomex.eid.ui

import android.content.ComponentCallbacks
import com.melvomex.eid.remote.ApiService
import org.koin.android.ext.android.getDefaultScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ApiServiceProvider(
    private val callbacks: ComponentCallbacks,
) : () -> ApiService {
    /**
     * Both are always null, so the lookup is unqualified and passes no parameters.
     */
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override operator fun invoke(): ApiService =
        callbacks.getDefaultScope().get(ApiService::class, qualifier, parameters)
}
