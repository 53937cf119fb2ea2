package com.melvomex.eid.ui

import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.melvomex.eid.R
import com.melvomex.eid.base.BaseFragment
import com.melvomex.eid.common.Resource
import com.melvomex.eid.common.convertImageToBase64
import com.melvomex.eid.common.parsError
import com.melvomex.eid.common.resize
import com.melvomex.eid.model.IdentityCardRequest
import kotlinx.coroutines.launch
import org.koin.androidx.viewmodel.ext.android.getSharedViewModel
import retrofit2.HttpException

/**
 * Photo of the identity card's first page, taken on the camera screen ("identity"), then uploaded.
 */
class CaptureIdentityCardFragment : BaseFragment() {
    /**
     * NONE is enough because the view model is only read on the main thread. The shared view model
     * is the one the camera screen writes identityCardPhotoPath to.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel<CaptureIdentityViewModel>() }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.gss_eid_fragment_capture_identity_card, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // photo is null when no path is set yet or the file cannot be decoded. The confirm button
        // then stays disabled, which is what lets photo!! below hold.
        val photo = viewModel.identityCardPhotoPath?.let { BitmapFactory.decodeFile(it) }
        view.findViewById<ImageView>(R.id.gss_eid_identity).setImageBitmap(photo)
        view.findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = photo != null
        view.findViewById<CardView>(R.id.cvIdentity).setOnClickListener {
            findNavController().navigate(
                R.id.gss_eid_action_gss_eid_captureidentitycardfragment_to_gss_eid_camerafragment,
                Bundle().apply { putString("action", "identity") }
            )
        }
        view.findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener {
            // Loading disables the confirm button through the observer below, so further taps wait
            // until a result arrives.
            viewModel.identityCardResult.postValue(Resource.Loading)
            viewModel.viewModelScope.launch {
                try {
                    // The photo is resized to 1200 by 1200 before Base64 encoding.
                    viewModel.apiService.imageIdentityCard(IdentityCardRequest(convertImageToBase64(resize(photo!!, 1200, 1200))))
                    viewModel.identityCardResult.value = Resource.Success(Unit)
                } catch (e: HttpException) {
                    viewModel.identityCardResult.postValue(Resource.Error(parsError(e.response()?.errorBody()?.string())?.message))
                } catch (e: Exception) {
                    viewModel.identityCardResult.postValue(Resource.Error(viewModel.errorMessage))
                }
            }
        }
        viewModel.identityCardResult.observe(viewLifecycleOwner) {
            view.findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = it !is Resource.Loading
            if (it is Resource.Success<*>) {
                // Resetting to UnState before navigating matters because LiveData replays its last
                // value to a new observer. Without it, coming back to this screen would see
                // Success again and navigate a second time.
                viewModel.identityCardResult.value = Resource.UnState
                findNavController().navigate(R.id.gss_eid_signaturefragment)
            } else if (it is Resource.Error) {
                // Reset for the same reason, so a returning view does not show the toast again.
                viewModel.identityCardResult.value = Resource.UnState
                Toast.makeText(context, it.message, Toast.LENGTH_LONG).show()
            }
        }
    }
}
