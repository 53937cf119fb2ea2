/*
 * Collects the phone number for an OTP. Depending on the action argument, the field is either
 * editable or prefilled from the phoneNumber argument and locked. Confirming stores the number on
 * the loaded User, saves it, and asks the shared CaptureIdentityViewModel to send the OTP. Its
 * sendOtpState then drives the button's progress display, an error toast, or navigation to the OTP
 * verification screen. Each handled Success or Error posts UnState, which handleOtpState ignores.
 */
package com.melvomex.eid.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.melvomex.eid.R
import com.melvomex.eid.base.BaseFragment
import com.melvomex.eid.common.Resource
import com.melvomex.eid.model.SendOtpRequest
import com.melvomex.eid.model.User
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

internal class SendOtpFragment : BaseFragment() {

    /**
     * Activity-scoped through getSharedViewModel, so fragments of the same activity share its
     * state.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<CaptureIdentityViewModel>()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.gss_eid_fragment_send_otp, container, false)

    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Loaded once per view creation and captured by the click listener, so each confirm
        // updates this same instance.
        val user = User().also {
            it.load()
        }

        // In edit mode the field starts unlocked and confirm stays hidden until the watcher sees
        // enough characters. Otherwise setText runs before the watcher is added, so the prefilled
        // number does not trigger it and the button keeps its layout visibility.
        if (arguments?.get("action") == "editPhoneNumber") {
            view.findViewById<AppCompatEditText>(R.id.edt_PhoneNumber).isEnabled = true
            view.findViewById<AppCompatButton>(R.id.btnConfirm).visibility = View.GONE

        } else {
            view.findViewById<AppCompatEditText>(R.id.edt_PhoneNumber)
                .setText(arguments?.getString("phoneNumber"))

            view.findViewById<AppCompatEditText>(R.id.edt_PhoneNumber).isEnabled = false
        }

        // The hint text is replaced only when the view model already holds a phone number, which
        // is appended to the message.
        if (viewModel.phoneNumber != null)
            view.findViewById<TextView>(R.id.gss_eid_phoneHint).text =
                getString(R.string.gss_eid_bind_national_card_to_phone_number_message) + viewModel.phoneNumber

        bindProgressButton(view.findViewById<TextView>(R.id.btnConfirm))

        view.findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener {

            onConfirmClicked(user, it)

        }

        view.findViewById<AppCompatEditText>(R.id.edt_PhoneNumber).addTextChangedListener(
            object : TextWatcher {

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun afterTextChanged(s: Editable?) {

                    // For example, 10 characters keep the confirm button hidden, the 11th shows
                    // it, and deleting back to 10 hides it again.
                    val len = s!!.length

                    if (len >= 11) {
                        view.findViewById<AppCompatButton>(R.id.btnConfirm)?.visibility =
                            View.VISIBLE
                    } else {
                        view.findViewById<AppCompatButton>(R.id.btnConfirm)?.visibility = View.GONE
                    }
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            })

        view.findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
        viewModel.sendOtpState.observe(viewLifecycleOwner, { handleOtpState(it) })


    }

    private fun onConfirmClicked(user: User, view: View) {

        // The number is saved on the User before the request is sent, so it is stored even if
        // sending fails.
        user.phoneNumber = requireView().findViewById<AppCompatEditText>(R.id.edt_PhoneNumber).text.toString()
        user.save()

        viewModel.sendOtp(
            SendOtpRequest(
                requireView().findViewById<AppCompatEditText>(R.id.edt_PhoneNumber).text.toString()
            )
        )


    }

    private fun handleOtpState(resource: Resource<*>) {

        when (resource) {
            is Resource.Success -> {

                view?.findViewById<AppCompatButton>(R.id.btnConfirm)?.isEnabled = true

                // Resetting to UnState before navigating keeps the Success from re-triggering
                // navigation when this view is observed again after coming back.
                viewModel.sendOtpState.postValue(Resource.UnState)

                findNavController().navigate(R.id.gss_eid_verifyOtpfragment)
                view?.findViewById<TextView>(R.id.btnConfirm)
                    ?.hideProgress()

            }

            is Resource.Error -> {

                view?.findViewById<AppCompatButton>(R.id.btnConfirm)?.isEnabled = true

                view?.findViewById<TextView>(R.id.btnConfirm)
                    ?.hideProgress("\u0627\u0631\u0633\u0627\u0644 \u0645\u062c\u062f\u062f")
                viewModel.sendOtpState.postValue(Resource.UnState)

                // Unlike the face screen, the error message is toasted without an empty check.
                Toast.makeText(context, resource.message, Toast.LENGTH_LONG).show()

            }

            is Resource.Loading -> {

                // Disabled while sending so repeated taps cannot queue more OTP requests.
                view?.findViewById<AppCompatButton>(R.id.btnConfirm)?.isEnabled = false

                view?.findViewById<TextView>(R.id.btnConfirm)?.showProgress {
                    buttonText = "\u0627\u0631\u0633\u0627\u0644 ..."
                    progressColor = ContextCompat.getColor(requireContext(), R.color.gss_eid_colorPrimary)

                }
            }
        }

    }

}
