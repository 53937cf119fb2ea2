/*
 * Collects a six-character activation code, sends it through the shared view model's validateOtp,
 * and reacts to the validationState and resendState LiveData by toggling the button, the input and
 * the progress indicator, then navigating or finishing the activity. A 90-second countdown decides
 * when the resend button appears. Its start time lives in the view model's countdownStartTime, so
 * pausing and resuming picks up the remaining time instead of starting over. Each observer posts
 * Resource.UnState after handling a result, so a re-observed LiveData does not replay the same
 * navigation or toast.
 */
package com.melvomex.eid.ui

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController

import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.melvomex.eid.R
import com.melvomex.eid.base.BaseFragment
import com.melvomex.eid.common.Resource
import com.melvomex.eid.model.OtpResponse
import com.melvomex.eid.model.User
import com.melvomex.eid.model.ValidationRequest

import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

import kotlin.LazyThreadSafetyMode

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

class VerifyOtpFragment : BaseFragment() {

    /**
     * Obtained through Koin's getSharedViewModel, so this instance is shared with other fragments
     * of the same activity. The lazy uses LazyThreadSafetyMode.NONE with no lock, so it is read
     * only from the main thread.
     */
    private val sharedViewModel: CaptureIdentityViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<CaptureIdentityViewModel>()
    }
    /**
     * Holds the running timer, or null before the first start. It is cancelled on pause and when
     * the view is destroyed, so no ticks arrive for a view that is not shown.
     */
    private var countDownTimer: CountDownTimer? = null
    private fun getViewModel() = sharedViewModel

    companion object {

        /**
         * Returns the minutes within the hour and the seconds within the minute, dropping whole
         * hours. For 75000 ms the minute is 1 - 0 = 1 and the second is 75 - 60 = 15, giving
         * "01:15". For 3725000 ms the result is "02:05". Locale.US keeps the digits ASCII.
         */
        fun formatCountdown(millis: Long): String {
            val minute = TimeUnit.MILLISECONDS.toMinutes(millis) -
                    TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millis))
            val second = TimeUnit.MILLISECONDS.toSeconds(millis) -
                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis))

            return String.format(Locale.US, "%02d:%02d", minute, second)
        }
    }

    /**
     * Measures the time elapsed since countdownStartTime. If more than the 90-second window has
     * passed, it shows resend and hides the timer. Otherwise it runs a timer for the remainder.
     * For example, with 30000 ms elapsed the timer runs for 60000 ms.
     */
    private fun startCountdown() {
        val duration = (90 * 1000).toLong()
        val timePaused = System.currentTimeMillis() - getViewModel().countdownStartTime
        // The check is strict, so at exactly 90000 ms elapsed a zero-length timer starts and
        // onFinish performs the same view switch.
        if (timePaused > duration) {
            requireView().findViewById<TextView>(R.id.btnResend).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_countdown_timer).visibility =
                View.GONE
            requireView().findViewById<ProgressBar>(R.id.progress_circular_countDown).visibility =
                View.GONE
            return
        }
        requireView().findViewById<TextView>(R.id.btnResend).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.txt_countdown_timer).visibility =
            View.VISIBLE
        requireView().findViewById<ProgressBar>(R.id.progress_circular_countDown).visibility =
            View.VISIBLE

        // The previous timer is cancelled first. onViewCreated and onResume both call this method
        // when the fragment first appears, and without the cancel two timers would update the same
        // views.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(duration - timePaused, 1000) {
            override fun onFinish() {
                // The callbacks use view?. because a tick or finish can arrive after the view has
                // been torn down.
                view?.findViewById<TextView>(R.id.txt_countdown_timer)?.visibility = View.GONE
                view?.findViewById<ProgressBar>(R.id.progress_circular_countDown)?.visibility =
                    View.GONE
                view?.findViewById<TextView>(R.id.btnResend)?.visibility = View.VISIBLE
            }

            override fun onTick(millis: Long) {
                view?.findViewById<TextView>(R.id.txt_countdown_timer)?.text =
                    formatCountdown(millis)
                // The progress value is the whole seconds left. For example, 45500 ms gives 45.
                view?.findViewById<ProgressBar>(R.id.progress_circular_countDown)?.progress =
                    (millis / 1000).toInt()
            }
        }.start()
    }

    /**
     * Read by validateOtp(). onViewCreated declares its own local user, which hides this field
     * inside that method.
     */
    private val user = User()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gss_eid_fragment_verify_otp_layout, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling here stops the timer from outliving the views it updates.
        countDownTimer?.cancel()
    }

    override fun onPause() {
        super.onPause()
        // The pause cancels the timer, but countdownStartTime is kept, so the time spent in the
        // background still counts against the window.
        countDownTimer?.cancel()
    }

    override fun onResume() {
        super.onResume()
        // Restarts from the stored start time and may go straight to the resend state if the
        // window has expired.
        startCountdown()
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindProgressButton(requireView().findViewById<TextView>(R.id.btnConfirm))//ext function

        // This local object is loaded here and reloaded on every validationState emission. The
        // click handler reads phoneNumber from it.
        val user = User()
        user.load()

        requireView().findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener {
            // Input shorter than six characters is rejected with a short toast, and no request is
            // sent.
            if (requireView().findViewById<EditText>(R.id.gss_eid_edt_otp).text.toString().length < 6) {
                Toast.makeText(
                    requireContext(),
                    "لطفا کد فعال سازی را وارد نمایید",
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }

            // phoneNumber!! throws if the loaded user has no phone number. udId is a new random
            // UUID on every submission.
            getViewModel().validateOtp(
                ValidationRequest(
                    phoneNumber = user.phoneNumber!!,
                    os = "A",
                    activationCode = requireView().findViewById<EditText>(R.id.gss_eid_edt_otp).text.toString(),
                    udId = UUID.randomUUID().toString()
                )
            )
        }

        getViewModel().validationState.observe(viewLifecycleOwner, Observer { state: Resource<*> ->
            user.load()
            when (state) {
                is Resource.Success -> {
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled =
                        true
                    requireView().findViewById<EditText>(R.id.gss_eid_edt_otp).isEnabled =
                        true


                    // All five extraData flags must be true and forceRecapture false to skip
                    // recapture. A null extraData makes the test false and leads to the capture
                    // branch. state.data is cast to OtpResponse, so a Success carrying any other
                    // type throws.
                    if ((state.data as OtpResponse).extraData?.hasSignaturePhoto == true
                        && (state.data).extraData?.hasNationalCardPhoto == true
                        && (state.data).extraData?.hasIdentityCardPhoto == true
                        && (state.data).extraData?.shahkarInquiry == true
                        && (state.data).extraData?.civilRegistrationInquiry == true
                        && getViewModel().forceRecapture == false
                    ) {
                        val savedUser = User()
                        savedUser.load()
                        // Enrollment level 3 is saved on a freshly loaded User before leaving this
                        // screen.
                        savedUser.levelEnroll = 3
                        savedUser.save()

                        when (getViewModel().entryMode) {
                            // With entryMode 1 or 2, the activity finishes with RESULT_OK and
                            // validationState is not reset. Any other value navigates to the
                            // signature screen.
                            1 , 2-> {
                                // return the result to the calling activity
                                activity?.setResult(Activity.RESULT_OK, null)
                                activity?.finish()
                            }
                            else -> {
                                findNavController().navigate(
                                    R.id.gss_eid_signaturefragment
                                )
                                // Reset as below, so coming back does not navigate forward again.
                                getViewModel().validationState.postValue(Resource.UnState)
                            }
                        }


                    } else {
                        // When any flag is missing or recapture is forced, the flow goes to
                        // national card capture. The state is reset so that returning here does
                        // not navigate again.
                        findNavController().navigate(
                            R.id.gss_eid_capturenationalcardfragment
                        )
                        getViewModel()
                            .validationState
                            .postValue(Resource.UnState)
                        requireView().findViewById<TextView>(R.id.btnConfirm).hideProgress("تایید و ادامه")

                    }

                }
                is Resource.Loading -> {
                    // While the request runs, both the button and the input are disabled, which
                    // blocks double submission and edits that would auto-submit.
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled =
                        false
                    requireView().findViewById<EditText>(R.id.gss_eid_edt_otp).isEnabled =
                        false
                    requireView().findViewById<TextView>(R.id.btnConfirm).showProgress {
                        buttonText =
                            "ارسال ..."
                        progressColor = Color.WHITE
                    }
                }
                is Resource.Error -> {
                    requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled =
                        true
                    requireView().findViewById<EditText>(R.id.gss_eid_edt_otp).isEnabled =
                        true
                    requireView().findViewById<TextView>(R.id.btnConfirm).hideProgress("خطا")
                    // Resetting to UnState before the toast keeps a later re-observation from
                    // showing the error again.
                    getViewModel()
                        .validationState
                        .postValue(Resource.UnState)
                    Toast.makeText(context, state.message, Toast.LENGTH_LONG).show()
                }
            }

        })

        // The start time is reset each time the view is created, so a recreated view always gets a
        // full 90-second window.
        getViewModel().countdownStartTime = System.currentTimeMillis()
        startCountdown()
        getViewModel().resendState
            .observe(viewLifecycleOwner, Observer { state: Resource<*> ->
                when (state) {
                    is Resource.Success -> {
                        // On a successful resend, the controls are re-enabled and the countdown
                        // restarts with a fresh start time.
                        requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled =
                            true
                        requireView().findViewById<TextView>(R.id.btnResend).isEnabled = true
                        getViewModel().resendState.postValue(Resource.UnState)
                        requireView().findViewById<TextView>(R.id.btnConfirm).hideProgress("تایید و ادامه")
                        getViewModel().countdownStartTime = System.currentTimeMillis()
                        startCountdown()
                    }
                    is Resource.Loading -> {
                        // During a resend, both confirm and resend are disabled, and the confirm
                        // button shows the progress label.
                        requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled =
                            false
                        requireView().findViewById<TextView>(R.id.btnResend).isEnabled = false
                        requireView().findViewById<TextView>(R.id.btnConfirm).showProgress {
                            buttonText =
                                "ارسال ..."
                            progressColor = Color.WHITE
                        }
                    }
                    is Resource.Error -> {
                        requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled =
                            true
                        requireView().findViewById<TextView>(R.id.btnResend).isEnabled = true
                        requireView().findViewById<TextView>(R.id.btnConfirm).hideProgress("خطا")
                        // As with validation, the error state is cleared before the message toast
                        // appears.
                        getViewModel().resendState.postValue(Resource.UnState)
                        Toast.makeText(context, state.message, Toast.LENGTH_LONG).show()
                    }
                }
            })


        requireView().findViewById<TextView>(R.id.btnResend).setOnClickListener {
            // Resends the request stored on the view model. The !! throws if sendOtpRequest was
            // never set.
            getViewModel().sendOtp(getViewModel().sendOtpRequest!!)

        }
        requireView().findViewById<EditText>(R.id.gss_eid_edt_otp)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    // Auto-submits once the text reaches six or more characters. Every further
                    // edit at that length submits again.
                    if (s!!.length >= 6)
                        validateOtp()
                }

                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }

            })
        // The phone number is inserted between two string resources and comes from the local user
        // loaded above.
        requireView().findViewById<TextView>(R.id.gss_eid_textview).text =
            getString(R.string.gss_eid_send_otp_to_number) +
                    user.phoneNumber +
                    getString(R.string.gss_eid_send_otp_to_number_insert)
    }

    /**
     * Builds the same request as the confirm button, but first reloads the field user. It has no
     * length check of its own and relies on the text watcher's check.
     */
    private fun validateOtp() {
        user.load()
        getViewModel().validateOtp(
            ValidationRequest(
                phoneNumber = user.phoneNumber!!,
                os = "A",
                activationCode = requireView().findViewById<EditText>(R.id.gss_eid_edt_otp).text.toString(),
                udId = UUID.randomUUID().toString()
            )
        )
    }


}
