package com.melvomex.eid.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Base64
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.melvomex.eid.common.Config
import com.melvomex.eid.common.eidSign
import com.melvomex.eid.core.SdkInitializer
import com.melvomex.eid.model.RevokeRequest
import com.melvomex.eid.model.User
import com.melvomex.eid.remote.ApiService
import com.melvomex.eid.ui.EidActivity
import com.orhanobut.hawk.Hawk
import java.security.KeyStore
import java.security.PrivateKey
import java.security.Signature
import kotlinx.coroutines.runBlocking
import org.koin.core.context.GlobalContext

/**
 * The SDK's entry points, static for Java callers.
 */
object EidSDK {
    /**
     * The alias Pki and PKCS7 use by default; logOut deletes it.
     */
    private const val KEY_ALIAS = "gss_eid"

    /** Same check as eidSign: a given licence must be valid before anything starts. */
    private fun checkLicense(context: Context, license: String?) {
        // A null licence skips the check and keeps the Config.apiKey already set.
        license?.let {
            Config.apiKey = it
            if (!Config.keyIsValid(context))
                throw SecurityException("license is not correct")
        }
        // Runs only after the check passes, so a wrong licence starts nothing.
        SdkInitializer.initialize(context)
    }

    /** Starts the enrolment screens for a result with [requestCode], from [fragment] if given. */
    @JvmStatic
    fun eidEnroll(activity: Activity, fragment: Fragment?, requestCode: Int, license: String?) {
        checkLicense(activity, license)
        val intent = Intent(activity, EidActivity::class.java)
        // When a fragment is given, the result goes to that fragment's onActivityResult.
        if (fragment != null) fragment.startActivityForResult(intent, requestCode)
        else activity.startActivityForResult(intent, requestCode)
    }

    /** Revokes the user's certificate, then deletes the key, the user and the token. */
    @JvmStatic
    fun logOut(context: Context, license: String?) {
        checkLicense(context, license)
        val user = User().apply { load() }
        // Without a traceId no revoke is sent. runBlocking holds the calling thread until the
        // server answers, and a failed call throws before any local data is deleted.
        user.traceId?.let { traceId ->
            runBlocking { GlobalContext.get().get<ApiService>().revoke(RevokeRequest(traceId)) }
        }
        KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.deleteEntry(KEY_ALIAS)
        user.clear()
        Hawk.delete("gss_eid_token")
    }

    @JvmStatic
    fun getUser(context: Context): User {
        // Unlike the other entry points, this takes no licence and checks none.
        SdkInitializer.initialize(context)
        return User().apply { load() }
    }

    /** Once the user confirms, signs [text] (UTF-8, SHA256withRSA) with the enrolled key, as base64. */
    @JvmStatic
    fun eidSignText(text: String, phoneNumber: String, activity: FragmentActivity, onResponse: OnResponse) {
        try {
            // Uses whatever Config.apiKey an earlier call set.
            eidSign(phoneNumber, activity, null, Config.apiKey, true) { error ->
                if (error != null) onResponse.onError(error)
                else try {
                    // Read only after confirmation, so a missing key fails here and is reported
                    // through onError.
                    val key = KeyStore.getInstance("AndroidKeyStore").apply { load(null) }.getKey(KEY_ALIAS, null) as PrivateKey
                    val signature = Signature.getInstance("SHA256withRSA").run {
                        initSign(key)
                        // The verifier must hash the same UTF-8 bytes.
                        update(text.toByteArray(Charsets.UTF_8))
                        sign()
                    }
                    onResponse.onSignedText(Base64.encodeToString(signature, Base64.NO_WRAP))
                } catch (e: Exception) {
                    onResponse.onError(e)
                }
            }
        } catch (e: Exception) {
            // Errors that eidSign throws before it calls back also go to onError.
            onResponse.onError(e)
        }
    }
}
