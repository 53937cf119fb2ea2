package com.ixnolin.faceet.eid.app.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;
import com.ixnolin.faceet.eid.app.activities.ScannerActivity;
import com.telvotec.auth.CameraException;

/**
 * Back-camera preview with a still capture for photographing the national card.
 */
public final class CameraPreview extends FrameLayout {
    public final PreviewView previewView;
    public ProcessCameraProvider cameraProvider;
    public ImageCapture imageCapture;
    public ScannerActivity listener;

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        previewView = new PreviewView(context);
        // The preview fills the whole of this view.
        addView(previewView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void start(LifecycleOwner owner) {
        ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(getContext());
        // Runs on the main thread once the provider is ready; any binding failure is sent to the
        // listener.
        future.addListener(() -> {
            try {
                cameraProvider = future.get();
                Preview preview = new Preview.Builder().build();
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                imageCapture = new ImageCapture.Builder().build();
                // Preview and still capture are bound together to the back camera and follow
                // owner's lifecycle.
                cameraProvider.bindToLifecycle(owner, CameraSelector.DEFAULT_BACK_CAMERA, preview, imageCapture);
            } catch (Exception e) {
                reportError(new CameraException(e));
            }
        }, ContextCompat.getMainExecutor(getContext()));
    }

    public void capture() {
        // imageCapture stays null until the asynchronous start has bound the camera, so an early
        // tap reports an error instead.
        if (imageCapture == null) {
            reportError(new CameraException("Camera is not ready"));
            return;
        }
        imageCapture.takePicture(ContextCompat.getMainExecutor(getContext()), new PhotoCaptureCallback(this));
    }

    public void reportError(CameraException exception) {
        // Errors are dropped while no listener is set.
        if (listener != null) {
            listener.onCameraError(exception);
        }
    }
}
