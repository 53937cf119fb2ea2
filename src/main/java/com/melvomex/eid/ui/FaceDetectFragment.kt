/*
 * Runs the face-detection step. The button asks the shared CaptureIdentityViewModel to start
 * detection, and faceDetectState then drives the button's progress display, the saved enroll
 * level, and either finishing the activity or unlocking the next step. After a success that keeps
 * the screen open, faceVerified makes the same button navigate onward. Each handled Success or
 * Error posts UnState, which no branch handles, so a redelivered result is not acted on twice.
 */
package com.melvomex.eid.ui

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.melvomex.eid.R
import com.melvomex.eid.host.FragmentHost
import com.melvomex.eid.base.BaseFragment
import com.melvomex.eid.common.Resource
import com.melvomex.eid.model.User
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

internal class FaceDetectFragment : BaseFragment(), FragmentHost {
    /**
     * getSharedViewModel scopes the instance to the host activity, so other fragments there that
     * use the same call see the same state.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel<CaptureIdentityViewModel>()
    }
    /**
     * Not stored in the saved instance state, so a new fragment instance starts unverified.
     */
    private var faceVerified = false

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.gss_eid_fragment_face_detect, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        super.onViewCreated(view, savedInstanceState)

        // Registers the button with the progress-button library, which the showProgress and
        // hideProgress calls in handleDetectState rely on.
        bindProgressButton(view.findViewById<TextView>(R.id.btnFaceDetect))

        view.findViewById<AppCompatButton>(R.id.btnFaceDetect).setOnClickListener {

            onDetectClicked(it)

        }

        viewModel.faceDetectState.observe(viewLifecycleOwner, { handleDetectState(it) })


    }


    private fun onDetectClicked(view: View) {

        // After a verified detection the button only navigates. Otherwise it starts detection with
        // "3d3d" when the faceAuthenticate argument is true, and with "3d2d" when it is false or
        // the arguments are absent.
        if (faceVerified) {
            findNavController().navigate(R.id.gss_eid_signcsrfragment)
        } else {

            (arguments?.getBoolean("faceAuthenticate") == true).let { isAuthFace ->
                if (isAuthFace) {
                    viewModel.startFaceDetect(requireContext(), "3d3d")
                } else {
                    viewModel.startFaceDetect(requireContext(), "3d2d")
                }
            }

        }

    }

    private fun handleDetectState(resource: Resource<*>) {

        when (resource) {
            is Resource.Success -> {

                // The loaded User gets levelEnroll 4 only in memory; it is written back only on
                // the paths that call save().
                val user = User().also {
                    it.load()
                    it.levelEnroll = 4
                }
                // With enrollLevel 4 the activity finishes at once. Any other value checks
                // faceAuthenticate: true finishes without saving the User, while false saves it
                // and keeps the screen open for the next step.
                when (viewModel.enrollLevel) {

                    // Enrollment was already at this level: close with an OK result.
                    4 -> {

                        user.save()
                        lifecycleActivity?.setResult(Activity.RESULT_OK, null)
                        lifecycleActivity?.finish()

                    }

                    else -> {

                        (arguments?.getBoolean("faceAuthenticate") == true).let {
                            if (it) {
                                lifecycleActivity?.setResult(Activity.RESULT_OK, null)
                                lifecycleActivity?.finish()
                            } else {

                                user.save()
                                view?.findViewById<AppCompatButton>(R.id.btnFaceDetect)?.isEnabled = true

                                viewModel.mutableFaceDetectState.postValue(Resource.UnState)
                                view?.findViewById<AppCompatImageView>(R.id.gss_eid_imageview)
                                    ?.setImageResource(R.drawable.gss_eid_ic_authentication)
                                view?.findViewById<TextView>(R.id.btnFaceDetect)
                                    ?.hideProgress("\u0645\u0648\u0641\u0642 - \u0627\u062f\u0627\u0645\u0647 \u0641\u0631\u0622\u06cc\u0646\u062f")
                                view?.findViewById<TextView>(R.id.gss_eid_textview)
                                    ?.text = getString(R.string.gss_eid_success_face_detect_message)
                                // From now on a button click navigates to the sign fragment
                                // instead of detecting again.
                                faceVerified = true

                            }
                        }

                    }
                }


            }

            is Resource.Loading -> {

                // Disabling the button while loading keeps clicks from starting a second
                // detection.
                view?.findViewById<AppCompatButton>(R.id.btnFaceDetect)?.isEnabled = false

                view?.findViewById<TextView>(R.id.btnFaceDetect)?.showProgress {
                    buttonText = "\u0622\u0645\u0627\u062f\u0647 \u0633\u0627\u0632\u06cc ..."
                    progressColor = ContextCompat.getColor(requireContext(), R.color.gss_eid_colorPrimary)

                }
            }

            is Resource.Error -> {

                // Re-enabling lets the user start detection again, and hideProgress replaces the
                // button label with the fixed text passed to it.
                view?.findViewById<AppCompatButton>(R.id.btnFaceDetect)?.isEnabled = true

                view?.findViewById<TextView>(R.id.btnFaceDetect)
                    ?.hideProgress("\u0633\u0639\u06cc \u0645\u062c\u062f\u062f")
                viewModel.mutableFaceDetectState.postValue(Resource.UnState)

                resource.message.let {

                    // Only a non-empty error message is toasted; the button reset above happens
                    // either way.
                    if (it != "") {
                        Toast.makeText(context, resource.message, Toast.LENGTH_LONG).show()
                    }

                }

            }

        }
    }
}
