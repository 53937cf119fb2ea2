/*
 * Configures the app's navigation activity: the root view ignores touches while another window
 * covers it, layout is forced left-to-right, and a native crash handler relaunches the activity.
 * On a crash, the handler uses reflection to copy the Firebase messaging receiver's static
 * notification map into the relaunch intent, and the next onCreate writes it back, so queued
 * notifications survive the restart. FLAG_SECURE is set when the activity pauses or loses focus
 * and cleared when it resumes or regains focus, so its content is hidden from screenshots and the
 * recent-apps preview while it is not in front.
 */
package com.lorvelix

import android.content.Intent
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Process
import android.view.View
import android.view.WindowManager
import com.masteratul.exceptionhandler.NativeExceptionHandlerIfc
import com.masteratul.exceptionhandler.ReactNativeExceptionHandlerModule
import com.reactnativenavigation.NavigationActivity
import java.lang.reflect.Field
import java.util.HashMap
import java.util.Locale
import kotlin.system.exitProcess

class MainActivity : NavigationActivity() {

    companion object {
        // Reads the pending notifications held by the Firebase messaging receiver
        @JvmStatic
        private fun getPendingNotifications(): HashMap<*, *>? = try {
            // The field is static, so get(null) reads it without an instance; a missing class or
            // field throws and is caught, and a value of another type fails the safe cast, so both
            // give null.
            val field: Field = Class.forName("io.invertase.firebase.messaging.ReactNativeFirebaseMessagingReceiver").getDeclaredField("notifications")
            field.isAccessible = true
            field.get(null) as? HashMap<*, *>
        } catch (_: Exception) { null }

        // Restores the pending notifications into the Firebase messaging receiver
        @JvmStatic
        private fun setPendingNotifications(notifications: HashMap<*, *>?) {
            try {
                val field: Field = Class.forName("io.invertase.firebase.messaging.ReactNativeFirebaseMessagingReceiver").getDeclaredField("notifications")
                field.isAccessible = true
                // Writing null clears the receiver's map; any reflection failure is swallowed, so
                // startup goes on without the restored notifications.
                field.set(null, notifications)

            } catch (_: Exception) { }
        }


        /**
         * Extra key written by the crash handler into the relaunch intent and read back in
         * onCreate.
         */
        private const val PENDING_NOTIFICATIONS = "PENDING_NOTIFICATIONS"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val rootView = this.findViewById<View>(android.R.id.content)
        rootView?.filterTouchesWhenObscured = true

        val configuration: Configuration = resources.configuration
        configuration.setLayoutDirection(Locale("en"))
        // Pushing the edited configuration into resources makes later layout use the English
        // locale's left-to-right direction.
        resources.updateConfiguration(configuration, this.resources.displayMetrics)

        // The activity is exported: only this app's own restart (below) hands pending notifications over, and only
        // Android 14 and later tell who launched it, so an extra from another app is neither read nor restored.
        val pendingExtra = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE && launchedFromUid == Process.myUid())
            intent!!.getSerializableExtra(PENDING_NOTIFICATIONS, java.util.HashMap::class.java) else null
        // The type check also rejects a null extra, so the receiver's map is replaced only when a
        // map was actually handed over.
        if(pendingExtra is java.util.HashMap<*, *>) {
            setPendingNotifications(pendingExtra)
        }

        ReactNativeExceptionHandlerModule.setNativeExceptionHandler(object : NativeExceptionHandlerIfc {

            override fun handleNativeException(
              thread: Thread,
              throwable: Throwable,
              originalHandler: Thread.UncaughtExceptionHandler,
            ) {
                // Here your app is on Crashed state

                val restartIntent: Intent = intent
                // The activity's own launch intent is reused, so the relaunch keeps its original
                // action and extras, plus the notification map added below.
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION or Intent.FLAG_ACTIVITY_CLEAR_TASK)

                val pendingNotifications = getPendingNotifications()
                if(pendingNotifications != null) {
                    restartIntent.putExtra(PENDING_NOTIFICATIONS, pendingNotifications)
                }

                val currentActivity: MainActivity = this@MainActivity
                // The restart runs on its own thread so the crash handler can return; after about
                // one second it starts the activity and then kills this process with status 0.
                val restartAppThread = object : Thread() {
                    override fun run() {
                        try {
                            sleep(1000L) // Waiting for 1000 milliseconds to give your app enough time to close
                        } catch (e: InterruptedException) {
                            // Can be ignored
                        }
                        currentActivity.startActivity(restartIntent) // Restart your app
                        exitProcess(0)
                    }
                }
                restartAppThread.start()
                // restartAppThread must run otherwise you remain in crashed state
            }
        })
    }

    override fun onResume() {
        super.onResume()
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Gaining focus lifts the secure flag and losing it, for example to a dialog or the
        // notification shade, sets it again, matching onResume and onPause.
        when (hasFocus) {
            true -> this.window.clearFlags(
                WindowManager.LayoutParams.FLAG_SECURE)
            false -> this.window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)
        }
    }

    override fun onPause() {
        super.onPause()
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
    }
}
