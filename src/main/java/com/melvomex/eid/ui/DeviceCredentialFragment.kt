/*
 * Headless fragment that shows the system screen to confirm the device lock credential once, when
 * it is first created. It reports the result through the callback from getCall: true with null on
 * RESULT_OK, otherwise false with an exception. If getCall returns null, the result is dropped.
 */
package com.melvomex.eid.ui

import android.app.Activity
import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.melvomex.eid.R
import com.melvomex.eid.common.getCall

class DeviceCredentialFragment : Fragment() {

    private var credentialRequestCode = 12547
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, including the user cancelling, is reported as a
        // failure.
        if (resultCode == Activity.RESULT_OK) {
            getCall()?.invoke(true, null)
        } else {
            getCall()?.invoke(false, Exception("Device credential fail"))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skipped after recreation, so a prompt already on screen is not launched a second time.
        if (savedInstanceState == null) {
            try {
                val km: KeyguardManager = requireContext().getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
                // createConfirmDeviceCredentialIntent returns null when no secure lock screen is
                // set. Any exception from this block is passed to the callback as a failure.
                val intent = km.createConfirmDeviceCredentialIntent(getString(R.string.gss_eid_device_keyguard_title), getString(R.string.gss_eid_device_keyguard_message))
                startActivityForResult(intent, credentialRequestCode)
            } catch (e: Exception) {
                getCall()?.invoke(false, e)
            }
        }

    }
}
