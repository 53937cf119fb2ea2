/*
 * Camera screen that captures one card photo, with the "action" argument (front, rear or identity)
 * choosing the title and overlay images. Pressing confirm starts autofocus on a box around the
 * preview centre. A successful focus takes a preview snapshot, which is written to a new temporary
 * JPEG. createImageFile records that file's path in photoPath before the write, and the write's
 * completion callback reads it back through getPhotoPath into the matching field of the shared
 * view model. It then navigates to the identity-card or national-card capture screen.
 */
package com.melvomex.eid.ui

import android.graphics.PointF
import android.graphics.RectF
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.navigation.fragment.findNavController

import com.melvomex.eid.R
import com.melvomex.eid.base.BaseFragment
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.gesture.Gesture
import com.otaliastudios.cameraview.gesture.GestureAction

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date

import org.koin.androidx.viewmodel.ext.android.getSharedViewModel

internal class CameraFragment : BaseFragment() {
    /**
     * getSharedViewModel gives the activity-scoped instance, so the paths stored here stay visible
     * to the capture fragments this screen navigates to.
     */
    val viewModel: CaptureIdentityViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getSharedViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.gss_eid_fragment_camera, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Set only by createImageFile; reading it before any picture was taken throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var photoPath: String

    private fun createImageFile(fragment:CameraFragment): File {
        // Create an image file name
        val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        // getExternalFilesDir can return null; createTempFile then uses the system default temp
        // directory.
        val storageDir: File? = fragment.requireContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        return File.createTempFile(
                "JPEG_${timeStamp}_", /* prefix */
                ".jpg", /* suffix */
                storageDir /* directory */
        ).apply {
            // The path is recorded before toFile writes the file, so the completion callback can
            // read it through getPhotoPath.
            photoPath = absolutePath
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tying the camera to the view lifecycle opens and closes it with the fragment's view.
        requireView().findViewById<CameraView>(R.id.camera).setLifecycleOwner(viewLifecycleOwner)
        // Any other or missing action leaves the layout's default title and overlay visibility.
        if (arguments?.getString("action") == "front") {
            requireView().findViewById<TextView>(R.id.gss_eid_title).text = getString(R.string.gss_eid_front_national_card_capture_message)
            requireView().findViewById<ImageView>(R.id.gss_eid_img_avatar).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.gss_eid_img_barcod).visibility = View.GONE
        }
        if (arguments?.getString("action") == "rear") {
            requireView().findViewById<TextView>(R.id.gss_eid_title).text = getString(R.string.gss_eid_barcode_national_card_capture_message)
            requireView().findViewById<ImageView>(R.id.gss_eid_img_avatar).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.gss_eid_img_barcod).visibility = View.VISIBLE
        }
        if (arguments?.getString("action") == "identity") {
            requireView().findViewById<TextView>(R.id.gss_eid_title).text = getString(R.string.gss_eid_identity_card_capture_message)
            requireView().findViewById<ImageView>(R.id.gss_eid_img_avatar).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.gss_eid_img_barcod).visibility = View.GONE
        }

        // Confirm does not shoot directly; the picture is taken only after a successful autofocus.
        requireView().findViewById<Button>(R.id.btnConfirm).setOnClickListener {
            focusAtCenter(this,it)
        }
        requireView().findViewById<CameraView>(R.id.camera).mapGesture(Gesture.TAP, GestureAction.AUTO_FOCUS) // Tapping on the preview will call autoFocus.
        requireView().findViewById<CameraView>(R.id.camera).addCameraListener(object : CameraListener() {
            override fun onAutoFocusEnd(successful: Boolean, point: PointF) {
                super.onAutoFocusEnd(successful, point)

                // A failed focus takes no picture, and the user must press confirm again.
                if (successful) {
                    requireView().findViewById<CameraView>(R.id.camera).takePictureSnapshot()
                }
            }

            override fun onPictureTaken(result: PictureResult) {
                // A new file is created per picture, so earlier captures are never overwritten.
                result.toFile(createImageFile(this@CameraFragment)) {
                    if (this@CameraFragment.arguments?.getString("action") == "front") {
                        viewModel.frontCardPhotoPath = getPhotoPath(this@CameraFragment)
                    }
                    if (this@CameraFragment.arguments?.getString("action") == "rear") {
                        viewModel.rearCardPhotoPath = getPhotoPath(this@CameraFragment)
                    }
                    // Front, rear and any other action all go to the national-card screen; with no
                    // matching action, no path is stored before navigating.
                    if (this@CameraFragment.arguments?.getString("action") == "identity") {

                        viewModel.identityCardPhotoPath = getPhotoPath(this@CameraFragment)
                        this@CameraFragment.findNavController().navigate(R.id.gss_eid_action_gss_eid_camerafragment_to_gss_eid_captureidentitycardfragment)
                    } else {

                        this@CameraFragment.findNavController().navigate(R.id.gss_eid_action_gss_eid_camerafragment_to_gss_eid_capturenationalcardfragment)
                    }
                }
            }
        })
    }

    /**
     * Recomputed on each read from the current view size; a 1080×1920 preview gives (540, 960).
     */
    private val central: PointF
        get() = PointF(requireView().findViewById<CameraView>(R.id.camera).width / 2f, requireView().findViewById<CameraView>(R.id.camera).height / 2f)

    /**
     * Starts auto focus on a region around [center].
     * @param center
     */
    private fun startAutoFocus(center: PointF) {
        val camera = this.requireView().findViewById<CameraView>(R.id.camera)
        // The box spans ±20% of the centre coordinates. For centre (540, 960): left 432, right
        // 648, top 768, bottom 1152, which is 20% of the view's width and height.
        val right = center.x + center.x / 5
        val bottom = center.y + center.y / 5
        val left = center.x - center.x / 5
        val top = center.y - center.y / 5
        camera.startAutoFocus(RectF(left, top, right, bottom))
    }

    companion object {

        /**
         * Companion members can call the fragment's private members because they are declared
         * inside the class.
         */
        private fun focusAtCenter(fragment: CameraFragment, view: View) {
            fragment.startAutoFocus(fragment.central)
        }
        fun getPhotoPath(fragment: CameraFragment) = fragment.photoPath
    }

}
