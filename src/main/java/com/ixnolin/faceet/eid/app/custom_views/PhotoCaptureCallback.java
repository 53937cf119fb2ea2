/*
 * Handles the result of a single still capture. On success it unbinds the camera provider held by
 * the given CameraPreview, turns the captured frame into a bitmap, applies the EXIF orientation,
 * and passes the result to the preview's listener. Failures to read the frame or its EXIF data,
 * and capture errors, are reported through the preview's reportError as CameraException. The
 * ImageProxy is closed after both the success path and the caught IOException path.
 */
package com.ixnolin.faceet.eid.app.custom_views;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.Image;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.impl.utils.Exif;
import androidx.exifinterface.media.ExifInterface;

import com.telvotec.auth.CameraException;
import com.telvotec.auth.BitmapUtils;

import java.io.IOException;

public final class PhotoCaptureCallback extends ImageCapture.OnImageCapturedCallback {

    public final CameraPreview cameraPreview;

    public PhotoCaptureCallback(CameraPreview cameraPreview) {
        super();
        this.cameraPreview = cameraPreview;
    }

    @Override
    public final void onCaptureSuccess(@NonNull ImageProxy image) {
        // Camera use cases are unbound as soon as a frame arrives; when no provider is set, this
        // step is skipped.
        if (cameraPreview.cameraProvider != null)
            cameraPreview.cameraProvider.unbindAll();
        // The suppression covers ImageProxy.getImage, which the camera library marks as needing
        // opt-in.
        @SuppressLint("UnsafeOptInUsageError") Image mediaImage = image.getImage();
        if (mediaImage != null) {
            try {
                // Reading EXIF data can throw IOException, which is reported as a CameraException,
                // and no bitmap is delivered.
                Exif exif = Exif.createFromImageProxy(image);
                Bitmap bmp = BitmapUtils.imageToBitmap(mediaImage);
                Matrix matrix = new Matrix();
                // Apply the EXIF orientation so the bitmap is upright
                switch (exif.getOrientation()) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        bmp = BitmapUtils.rotateBitmap(bmp, 90.0f);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        bmp = BitmapUtils.rotateBitmap(bmp, 180.0f);
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        bmp = BitmapUtils.rotateBitmap(bmp, 270.0f);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:  // 2
                        // preScale(-1, 1) mirrors left to right, and createBitmap applies the
                        // matrix to make a mirrored copy of the same width and height.
                        matrix.preScale(-1.0f, 1.0f);
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                        break;
                    case ExifInterface.ORIENTATION_FLIP_VERTICAL:  // 4
                        matrix.preScale(1.0f, -1.0f);
                        bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
                        break;
                }
                // When no listener is set, the processed bitmap is dropped.
                if (cameraPreview.listener != null)
                    cameraPreview.listener.processCapturedImage(bmp);
            } catch (IOException e) {
                cameraPreview.reportError(new CameraException(e));
            }
        } else
            cameraPreview.reportError(new CameraException());
        // Closing the proxy releases its image buffer so the capture pipeline can reuse it.
        image.close();
    }

    @Override
    public final void onError(@NonNull ImageCaptureException exception) {
        cameraPreview.reportError(new CameraException(exception));
    }

}
