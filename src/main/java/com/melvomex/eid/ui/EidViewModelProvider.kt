/*
 * Returns the owner's CaptureIdentityViewModel through Koin on each invoke; the owner's
 * ViewModelStore keeps repeated calls on one instance.
 */
package com.melvomex.eid.ui

import androidx.lifecycle.ViewModelStoreOwner
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class EidViewModelProvider(
    private val owner: ViewModelStoreOwner
) : () -> CaptureIdentityViewModel {

    /**
     * Always null, so no qualifier or parameters reach the lookup.
     */
    private val qualifier: Qualifier? = null
    private val parameters: ParametersDefinition? = null

    override operator fun invoke(): CaptureIdentityViewModel = owner.getViewModel(
        qualifier = qualifier, clazz = CaptureIdentityViewModel::class, parameters = parameters
    )
}
