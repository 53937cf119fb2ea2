/*
 * Collects a drawn signature, writes a transparent PNG copy to app-private storage, and uploads a
 * Base64 form of the signature through the shared view model's API service. A confirm click drives
 * the flow: it posts Loading, then a coroutine in the view model's scope sets Success or posts
 * Error into signatureResult. The fragment observes that LiveData to drive the progress button,
 * navigates on success, and resets the state to UnState after Success or Error.
 */
package com.melvomex.eid.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.melvomex.eid.R
import com.melvomex.eid.host.FragmentHost
import com.melvomex.eid.base.BaseFragment
import com.melvomex.eid.common.Resource
import com.melvomex.eid.common.convertImageToBase64
import com.melvomex.eid.common.parsError
import com.melvomex.eid.model.SignatureRequest
import com.melvomex.eid.ui.view.silkysignature.UI.SilkySignaturePad
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.sharedViewModel
import retrofit2.HttpException
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException

class SignatureFragment : BaseFragment(), FragmentHost {

    /**
     * Koin's sharedViewModel gives the activity-scoped instance, so signatureResult is shared with
     * other fragments of the same activity.
     */
    private val viewModel by sharedViewModel<CaptureIdentityViewModel>()
    /**
     * These getters look the view up through requireView on every access, so they throw if used
     * while the fragment has no view.
     */
    private val btnConfirm get() = requireView().findViewById<TextView>(R.id.btnConfirm)
    private val clearButton get() = requireView().findViewById<View>(R.id.gss_eid_button_signature_clear)
    private val signaturePad get() = requireView().findViewById<SilkySignaturePad>(R.id.signature_pad)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.gss_eid_fragment_signature, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding has to happen before handleResource calls showProgress or hideProgress on this
        // button.
        bindProgressButton(btnConfirm)

        clearButton.setOnClickListener {
            clearSignature(it)
        }

        btnConfirm.setOnClickListener {
            onConfirmClicked(it)
        }

        // LiveData redelivers its last value to a new observer, so a stale Success would navigate
        // again; handleResource resets the state to UnState to prevent that.
        viewModel.signatureResult.observe(viewLifecycleOwner) { res ->
            handleResource(res)
        }
    }

    private fun clearSignature(view: View) {
        signaturePad.clear()
    }

    /**
     * UnState, or any other Resource case, matches no branch and leaves the button unchanged.
     */
    private fun handleResource(res :Resource<*>){
            if (res is Resource.Success) {
                btnConfirm.isEnabled = true
                findNavController().navigate(R.id.gss_eid_facedetectfragment)
                viewModel.signatureResult.postValue(Resource.UnState)
                btnConfirm.hideProgress() // stop progress animation

            } else if (res is Resource.Loading) {
                btnConfirm.isEnabled = false
                btnConfirm.showProgress {
                    buttonText = "ارسال ..."
                    progressColor = Color.WHITE
                }

            } else if (res is Resource.Error) {
                btnConfirm.isEnabled = true
                btnConfirm.hideProgress("خطا") // show button progress error

                viewModel.signatureResult.postValue(Resource.UnState)
                Toast.makeText(context, res.message, Toast.LENGTH_LONG).show()
            }
    }

    private fun onConfirmClicked(view: View) {
        // An empty pad stops here with a toast, so no file is written and no request is sent.
        if (signaturePad.isEmpty) {
            Toast.makeText(context, "امضا نمی تواند خالی باشد", Toast.LENGTH_LONG).show()
            return
        }
        //save transparent signature
        var image: Bitmap = signaturePad.transparentSignatureBitmap
        // The same file name is overwritten on every confirm, and a failed write is only logged,
        // so the upload still proceeds.
        var imageFile = File(requireContext().filesDir, "gss_eid_signature.png")

        var fout: FileOutputStream? = null
        try {
            fout = FileOutputStream(imageFile)
            // PNG is lossless, so compress ignores the quality value of 90.
            image.compress(Bitmap.CompressFormat.PNG, 90, fout)
            fout.close()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()

        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            // fout is null here only when the FileOutputStream constructor threw, in which case
            // the safe call skips closing.
            fout?.close()
        }
        //save signature to server
        var signBitmap=signaturePad.signatureBitmap
        //show progress
        viewModel.signatureResult.postValue(Resource.Loading)

        // viewModelScope dispatches on the main thread, so the success branch can set value
        // directly, and the request is tied to the view model rather than to this fragment's view.
        viewModel.viewModelScope.launch {
            try {
                val signatureBase64=convertImageToBase64(signBitmap)
                viewModel.apiService.signature(SignatureRequest(signatureBase64))
                viewModel.signatureResult.value = Resource.Success(Unit)
            } catch (err: HttpException) {
                err.printStackTrace()
                // If the response has no error body or parsError returns null, the Error carries a
                // null message.
                val errorBody = err.response()?.errorBody()?.string()
                val serverError = parsError(errorBody)
                viewModel.signatureResult.postValue(Resource.Error(serverError?.message))
            } catch (err: IOException) {
                err.printStackTrace()
                // IOException covers connection failures and maps to a fixed message.
                viewModel.signatureResult.postValue(Resource.Error("خطا در برقراری ارتباط با سرور"))
            } catch (err: Exception) {
                err.printStackTrace()
                viewModel.signatureResult.postValue(Resource.Error(viewModel.errorMessage))

            }
        }


    }



}
