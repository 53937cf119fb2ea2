/*
 * Collects photos of the front and rear of a national card, shows them and uploads both as Base64
 * before moving on once the server accepts them. Tapping a card goes through selectImageSource,
 * which either opens the in-app camera fragment with an "action" argument or offers a
 * camera/gallery dialog. Gallery picks come back to onActivityResult with codes 200/201 and
 * system-camera captures with 100/101. Each image is decoded, resized in lifecycleScope and
 * displayed, and its path is kept so onViewCreated can rebuild it from the shared view model or
 * the saved state. Confirm drives the shared resourceLiveData through Loading, then Success or
 * Error, and onResourceChanged turns those states into control, progress and navigation changes.
 */
package com.melvomex.eid.ui

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController

import com.github.razir.progressbutton.bindProgressButton
import com.github.razir.progressbutton.hideProgress
import com.github.razir.progressbutton.showProgress
import com.melvomex.eid.R
import com.melvomex.eid.base.BaseFragment
import com.melvomex.eid.common.Config
import com.melvomex.eid.common.Resource
import com.melvomex.eid.common.convertImageToBase64
import com.melvomex.eid.common.parsError
import com.melvomex.eid.common.resize
import com.melvomex.eid.model.ImageNationalCardRequest

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.launch

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

import retrofit2.HttpException

internal class CaptureNationalCardFragment : BaseFragment() {
    /**
     * The view model is shared with other fragments and fetched on first access; it supplies
     * nationalCode, token, apiService, the stored card photo paths and the resourceLiveData this
     * screen observes.
     */
    private val viewModel by lazy(LazyThreadSafetyMode.NONE) { getSharedViewModel<CaptureIdentityViewModel>() }

    /**
     * Confirm reads both bitmaps with !!, and the confirm button is enabled in this file only once
     * both are non-null.
     */
    private var frontImage: Bitmap? = null
    private var rearImage: Bitmap? = null
    /**
     * This is the absolute path of the temp file handed to the system camera; the 100 and 101
     * result branches open it, so it is saved in onSaveInstanceState to survive the fragment being
     * recreated while the camera app is in front.
     */
    private var currentPhotoPath: String? = null // used in OnActivityForResult
    private var frontPhotoPath: String? = null // used to recreate saved image in onViewCreated
    private var rearPhotoPath: String? = null // used to recreate saved image in onViewCreated

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(
            R.layout.gss_eid_capture_national_card_fragment_layout,
            container,
            false
        )
    }

    /**
     * Request code 100 means front and 101 means rear. When Config.mSelectImageFromGallery is
     * false, the in-app camera fragment opens directly with "action" set from the code, so 101
     * gives "rear".
     */
    private fun selectImageSource(requestCode: Int) {
        if (Config.mSelectImageFromGallery) {
            val builder = AlertDialog.Builder(requireContext())
            builder.setMessage("انتخاب عکس")
            // The positive button leads to the in-app camera and the negative button to the system
            // gallery.
            builder.setPositiveButton("دوربین") { dialog, _ ->
                navigateToCameraFromDialog(requestCode, dialog)
            }
            builder.setNegativeButton("گالری") { dialog, _ ->
                pickImageFromGallery(requestCode, dialog)
            }
            builder.show()
        } else {
            val imageType = if (requestCode == 100) "front" else "rear"
            val args = Bundle().apply { putString("action", imageType) }
            findNavController().navigate(
                R.id.gss_eid_action_gss_eid_capturenationalcardfragment_to_gss_eid_camerafragment,
                args
            )
        }
    }

    /**
     * Performs the same navigation as the non-dialog branch of selectImageSource; any code other
     * than 100 maps to "rear".
     */
    private fun navigateToCameraFromDialog(requestCode: Int, dialog: DialogInterface) {
        val imageType = if (requestCode == 100) "front" else "rear"
        val args = Bundle().apply { putString("action", imageType) }
        findNavController().navigate(
            R.id.gss_eid_action_gss_eid_capturenationalcardfragment_to_gss_eid_camerafragment,
            args
        )
    }

    private fun pickImageFromGallery(requestCode: Int, dialog: DialogInterface) {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        // Gallery requests add 100 to the code, so front becomes 200 and rear 201, which keeps
        // them apart from camera results that use 100 and 101.
        startActivityForResult(intent, requestCode + 100)
    }

    private fun onFrontCardClicked(v: View) {
        selectImageSource(100)
    }

    private fun onRearCardClicked(v: View) {
        selectImageSource(101)
    }

    /**
     * Each branch decodes synchronously so the bitmap field is set before the final enable check,
     * while resizing and display run later in lifecycleScope. The view?. lookup skips the display
     * when the view is already gone.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // A capture result only reports success; the image itself is in the file created in
            // onRequestPermissionsResult. A missing file or an undecodable image leaves the bitmap
            // null, and the launch block then returns early.
            val myFile = File(currentPhotoPath!!)
            frontPhotoPath = currentPhotoPath
            if (myFile.exists()) {
                frontImage = BitmapFactory.decodeFile(myFile.absolutePath)
                lifecycleScope.launch {
                    frontImage = resize(frontImage ?: return@launch, 1200, 1200)
                    view?.findViewById<ImageView>(R.id.gss_eid_front)
                        ?.setImageBitmap(frontImage)
                }
            }
        }


        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            val myFile = File(currentPhotoPath!!)
            rearPhotoPath = currentPhotoPath
            if (myFile.exists()) {
                rearImage = BitmapFactory.decodeFile(myFile.absolutePath)
                lifecycleScope.launch {
                    rearImage = resize(rearImage ?: return@launch, 1200, 1200)
                    view?.findViewById<ImageView>(R.id.gss_eid_rear)
                        ?.setImageBitmap(rearImage)
                }
            }
        }

        if (requestCode == 200 && resultCode == Activity.RESULT_OK) {
            data ?: return
            val selectedImage: Uri? = data.data
            // The Uri is stored as a string so onViewCreated can reopen it through the content
            // resolver; use closes the stream after decoding.
            frontPhotoPath = selectedImage?.toString()
            frontImage = selectedImage?.let {
                requireContext().contentResolver.openInputStream(
                    it
                )
            }.use { BitmapFactory.decodeStream(it) }
            lifecycleScope.launch {
                frontImage = resize(frontImage ?: return@launch, 1200, 1200)
                view?.findViewById<ImageView>(R.id.gss_eid_front)
                    ?.setImageBitmap(frontImage)
            }

        }

        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            data ?: return
            val selectedImage: Uri? = data.data
            rearPhotoPath = selectedImage.toString()
            rearImage = selectedImage?.let {
                requireContext().contentResolver.openInputStream(
                    it
                )
            }.use { BitmapFactory.decodeStream(it) }
            lifecycleScope.launch {
                rearImage = resize(rearImage ?: return@launch, 1200, 1200)
                view?.findViewById<ImageView>(R.id.gss_eid_rear)
                    ?.setImageBitmap(rearImage)
            }
        }
        // This only ever enables the button, so a single new image enables it only when the other
        // side was already loaded.
        if (rearImage != null && frontImage != null) {
            requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        // Only the first grant result is checked; an empty result array (a cancelled request)
        // matches no branch.
        when (grantResults.firstOrNull()) {
            // A granted first result is not enough: the camera permission is checked again, and if
            // it is still missing it is requested with the same code so this callback runs again.
            PackageManager.PERMISSION_GRANTED -> {
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.CAMERA
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    requestPermissions(arrayOf(Manifest.permission.CAMERA), requestCode)
                } else {
                    // fire intent
                    val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    // Nothing is launched when no app handles ACTION_IMAGE_CAPTURE.
                    if (takePictureIntent.resolveActivity(requireContext().packageManager) != null) {
                        val photoFile: File? = try {
                            // Locale.US keeps the timestamp digits ASCII whatever the device
                            // language. createTempFile adds a unique part, so two captures in the
                            // same second get different files.
                            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
                            val storageDir: File? =
                                requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
                            File.createTempFile("JPEG_${timeStamp}_", ".jpg", storageDir).apply {
                                // The path is recorded before the intent starts so that the result
                                // branch can find the file.
                                currentPhotoPath = absolutePath
                            }
                        } catch (ex: IOException) {
                            // If the file cannot be created, photoFile is null and the capture
                            // intent is never started.
                            null
                        }
                        val packageName = requireActivity().applicationContext.packageName
                        photoFile?.also {
                            // The authority "<package>.gss.eid" must match a FileProvider declared
                            // in the manifest, or getUriForFile throws. Passing this content Uri
                            // as EXTRA_OUTPUT makes the camera app write the full image into the
                            // file.
                            val photoURI = FileProvider.getUriForFile(
                                requireContext(),
                                "${packageName}.gss.eid",
                                it
                            )
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                            // The same request code is passed on, so a request made with 100 lands
                            // in the front-card branch of onActivityResult.
                            startActivityForResult(takePictureIntent, requestCode)
                        }
                    }
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read back in onViewCreated.
        outState.putString("currentPhotoPath", currentPhotoPath)
        outState.putString("frontPhotoPath", frontPhotoPath)
        outState.putString("rearPhotoPath", rearPhotoPath)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.nationalCode?.let {
            // The message is built as a prefix string, then the national code, then a suffix
            // string.
            requireView().findViewById<TextView>(R.id.gss_eid_textview).text =
                getString(R.string.gss_eid_please_scan_national_card_number) + viewModel.nationalCode + getString(
                    R.string.gss_eid_is_scan
                )
        }

        // Paths come from the shared view model first and are replaced by saved-state values on
        // restore; getString returns null for a missing key, so a restored null clears the
        // view-model path.
        frontPhotoPath = viewModel.frontCardPhotoPath
        rearPhotoPath = viewModel.rearCardPhotoPath

        if (savedInstanceState != null) {
            currentPhotoPath = savedInstanceState.getString("currentPhotoPath")
            frontPhotoPath = savedInstanceState.getString("frontPhotoPath")
            rearPhotoPath = savedInstanceState.getString("rearPhotoPath")
        }
        frontPhotoPath?.let {
            if (it.contains("content://")) {
                //its file from gallery
                val uri = Uri.parse(it)
                frontImage =
                    requireContext().contentResolver.openInputStream(
                        uri
                    ).use { BitmapFactory.decodeStream(it) }
                lifecycleScope.launch {
                    frontImage = resize(frontImage ?: return@launch, 1200, 1200)
                    getView()?.findViewById<ImageView>(R.id.gss_eid_front)
                        ?.setImageBitmap(frontImage)
                }
            } else {
                //its file from sandbox
                val myFile = File(it)

                if (myFile.exists()) {
                    frontImage = BitmapFactory.decodeFile(myFile.absolutePath)
                    lifecycleScope.launch {
                        frontImage = resize(frontImage ?: return@launch, 1200, 1200)
                        getView()?.findViewById<ImageView>(R.id.gss_eid_front)
                            ?.setImageBitmap(frontImage)
                    }
                }
            }
            // The bitmap fields outlive the view on the same fragment instance, so rearImage may
            // already be set here from an earlier view even though the rear block runs later.
            if (rearImage != null && frontImage != null) {
                requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
            }
        }
        rearPhotoPath?.let {
            if (it.contains("content://")) {
                //its file from gallery
                val uri = Uri.parse(it)
                rearImage =
                    requireContext().contentResolver.openInputStream(
                        uri
                    ).use { BitmapFactory.decodeStream(it) }
                lifecycleScope.launch {
                    rearImage = resize(rearImage ?: return@launch, 1200, 1200)
                    getView()?.findViewById<ImageView>(R.id.gss_eid_rear)
                        ?.setImageBitmap(rearImage)
                }
            } else {
                val myFile = File(it)
                if (myFile.exists()) {
                    rearImage = BitmapFactory.decodeFile(myFile.absolutePath)
                    lifecycleScope.launch {
                        rearImage = resize(rearImage ?: return@launch, 1200, 1200)
                        getView()?.findViewById<ImageView>(R.id.gss_eid_rear)
                            ?.setImageBitmap(rearImage)
                    }
                }
            }

            if (rearImage != null && frontImage != null) {
                requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
            }
        }


        // The button must be bound before onResourceChanged calls showProgress or hideProgress on
        // it.
        bindProgressButton(requireView().findViewById<TextView>(R.id.btnConfirm))

        requireView().findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener { onConfirmClicked(it) }
        requireView().findViewById<CardView>(R.id.cvFront).setOnClickListener { onFrontCardClicked(it) }
        requireView().findViewById<CardView>(R.id.cvRear).setOnClickListener { onRearCardClicked(it) }


        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // onResourceChanged's requireView calls only run while a view exists.
        viewModel.resourceLiveData.observe(viewLifecycleOwner) { onResourceChanged(it) }


    }


    /**
     * Success and Error both reset the LiveData to UnState after acting. Because LiveData replays
     * its latest value to a new observer, skipping that reset would repeat the navigation or the
     * toast on returning here. Loading disables both cards and confirm, so no image change or
     * second upload starts mid-request.
     */
    private fun onResourceChanged(resource: Resource<*>?) {
        when (resource) {
            is Resource.Success -> {
                requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
                requireView().findViewById<CardView>(R.id.cvFront).isEnabled = true
                requireView().findViewById<CardView>(R.id.cvRear).isEnabled = true
                viewModel.resourceLiveData.postValue(Resource.UnState)
                requireView().findViewById<TextView>(R.id.btnConfirm).hideProgress()
                findNavController().navigate(R.id.gss_eid_shahkarfragment)
            }
            is Resource.Loading -> {
                requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = false
                requireView().findViewById<CardView>(R.id.cvFront).isEnabled = false
                requireView().findViewById<CardView>(R.id.cvRear).isEnabled = false
                requireView().findViewById<TextView>(R.id.btnConfirm).showProgress {
                    buttonText = "ارسال ..."
                    progressColor = Color.WHITE
                }
            }
            is Resource.Error -> {
                requireView().findViewById<AppCompatButton>(R.id.btnConfirm).isEnabled = true
                requireView().findViewById<CardView>(R.id.cvFront).isEnabled = true
                requireView().findViewById<CardView>(R.id.cvRear).isEnabled = true
                requireView().findViewById<TextView>(R.id.btnConfirm)
                    .hideProgress("خطا")
                viewModel.resourceLiveData.postValue(Resource.UnState)
                // The text is the message carried by the Error resource, which onConfirmClicked
                // fills from the server error body, a fixed string or viewModel.errorMessage.
                Toast.makeText(context, resource.message, Toast.LENGTH_LONG).show()
            }
            else -> {}
        }
    }

    /**
     * Both bitmaps are copied to locals with !! before launching, so a missing side throws here on
     * the main thread rather than inside the coroutine. The work runs in viewModelScope, so the
     * upload continues even if this fragment's view is destroyed.
     */
    private fun onConfirmClicked(v: View) {
        with(viewModel) {
            val front = frontImage!!
            val rear = rearImage!!
            resourceLiveData.postValue(Resource.Loading)
            viewModelScope.launch {
                try {
                    // Encoding and the API call both run inside the coroutine, and the response is
                    // stored on the view model as imageNationalCardResponse.
                    val frontBase64 = convertImageToBase64(front)
                    val rearBase64 = convertImageToBase64(rear)
                    imageNationalCardResponse =
                        apiService.imageNationalCard(
                            imageNationalCardRequest = ImageNationalCardRequest(
                                rearNationalCardPhoto = rearBase64,
                                frontNationalCardPhoto = frontBase64
                            ),
                            "Bearer $token"
                        )
                    // When the view model holds a national code, the code returned by the server
                    // must equal it; otherwise an Error is posted and the early return means
                    // Success is never set. A null nationalCode skips the check.
                    nationalCode?.let {
                        if (it != imageNationalCardResponse?.nationalCode) {
                            resourceLiveData.postValue(Resource.Error("تصویر کارت ملی متعلق به این کد ملی نمی باشد"))
                            return@launch
                        }
                    }
                    // Success is set directly rather than posted, which the main dispatcher behind
                    // viewModelScope allows.
                    resourceLiveData.value = Resource.Success(Unit)


                } catch (e: HttpException) {
                    e.printStackTrace()
                    // For HTTP error responses, the error body is parsed by parsError and its
                    // message shown; a null body or parse result gives a null message.
                    resourceLiveData.postValue(Resource.Error(parsError(e.response()?.errorBody()?.string())?.message))
                } catch (ex: IOException) {
                    ex.printStackTrace()
                    // Network and IO failures get a fixed message; any other exception falls
                    // through to viewModel.errorMessage.
                    resourceLiveData.postValue(Resource.Error("خطا در برقراری ارتباط با سرور"))

                } catch (e: Exception) {
                    e.printStackTrace()
                    resourceLiveData.postValue(Resource.Error(viewModel.errorMessage))
                }
            }
        }
    }
}
