/*
 * Runs a signing step gated on user authentication: it requires a secure lock screen, optionally
 * stores and checks a license key, initializes the SDK, then shows either a device-credential
 * fragment or a biometric prompt. The fragment path reports through the file-level call handler,
 * exposed internally by getCall and setCall, which clears itself after one use. The prompt path
 * invokes the caller's callback directly.
 */
package com.melvomex.eid.common

import android.app.KeyguardManager
import android.content.Context
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.melvomex.eid.core.SdkInitializer
import com.melvomex.eid.ui.DeviceCredentialFragment

/**
 * Holds at most one pending handler, so a second non-biometric eidSign before the first completes
 * replaces it.
 */
private var call: ((Boolean, Throwable?) -> Unit)? = null

fun eidSign(
    phoneNumber: String,
    context: FragmentActivity,
    fragment: Fragment? = null,
    license: String?,
    useBiometric: Boolean,
    callback: (error: Throwable?) ->Unit

) {
    val km =
        context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    // Throws before any UI is shown when no PIN, pattern or password is set.
    if (!km.isKeyguardSecure) {
        //No options for unlocking Device
        throw(SecurityException("Device must have pin or pattern"))
    }
    // A null license keeps whatever Config.apiKey already holds; a non-null one is stored before
    // validation, so it stays set even when the check throws.
    license?.let {
        Config.apiKey = it
        if (!Config.keyIsValid(context))
            throw SecurityException("license is not correct")
    }
    SdkInitializer.initialize(context)
    if (!useBiometric) {
        // Adapts the (success, error) report to the caller's one-argument callback and resets
        // call, so it runs once; a failure must carry a non-null error or the !! throws.
        call = { success: Boolean, error: Throwable? ->
            if (!success)
                callback(error!!)
            else
                callback(null)
            call = null
        }
        // call is assigned before this commit, so the handler is in place once the fragment with
        // tag "eid" is attached.
        context.supportFragmentManager.beginTransaction()
            .add(DeviceCredentialFragment(), "eid")
            .commit()
    }
    else {
        // Allowing DEVICE_CREDENTIAL lets the user fall back to the lock-screen credential, so the
        // builder needs no negative button.
        val promptInfo = BiometricPrompt.PromptInfo.Builder()
            .setTitle("امضا دیجیتال")
            .setSubtitle("لطفا جهت تایید از اثر انگشت یا رمز ورود خود استفاده کنید")
            .setAllowedAuthenticators(
                BiometricManager.Authenticators.DEVICE_CREDENTIAL
                        or BiometricManager.Authenticators.BIOMETRIC_WEAK
            )
            .build()
        // The prompt is hosted by the given fragment, otherwise by the activity; both branches use
        // the same callbacks.
        val biometricPrompt = fragment?.run {
            BiometricPrompt(
                this,
                ContextCompat.getMainExecutor(context),
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(
                        errorCode: Int,
                        errString: CharSequence
                    ) {
                        // Terminal errors such as cancellation or lockout reach the caller as an
                        // Exception holding the code and text.
                        callback(Exception("biometric onAuthenticationFailed : $errorCode , $errString "))
                        super.onAuthenticationError(errorCode, errString)
                    }

                    // This fires on each rejected attempt while the prompt stays open, so it reports
                    // nothing; the outcome comes from onAuthenticationError or onAuthenticationSucceeded.
                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        callback(null)
                    }
                })
        } ?: run {
            BiometricPrompt(
                context,
                ContextCompat.getMainExecutor(context),
                object : BiometricPrompt.AuthenticationCallback() {
                    override fun onAuthenticationError(
                        errorCode: Int,
                        errString: CharSequence
                    ) {
                        callback(Exception("biometric onAuthenticationFailed : $errorCode , $errString "))
                        super.onAuthenticationError(errorCode, errString)
                    }

                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                    }

                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        callback(null)
                    }
                })
        }
        // eidSign returns at once; the result arrives later on the main executor.
        biometricPrompt.authenticate(promptInfo);
    }
}


internal fun getCall(): ((Boolean, Throwable?) -> Unit)? {
    return call
}

internal fun setCall(handler: ((Boolean, Throwable?) -> Unit)?) {
    call = handler
}
