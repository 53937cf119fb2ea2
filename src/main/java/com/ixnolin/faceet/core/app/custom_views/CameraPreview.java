/*
 * Camera preview view built on CameraX. It reads lens facing and aspect ratio from XML attributes.
 * startCamera finds the hosting AppCompatActivity and requests the camera provider. Once that
 * resolves, bindCamera runs on the main thread and binds a Preview and an ImageAnalysis to the
 * activity's lifecycle. The analyzer turns each image into a Bitmap and passes it with its
 * rotation to previewListener. Readiness and errors go to the listener of the CameraOvalView that
 * previewListener is cast to, so setPreviewListener must be called with that view before
 * startCamera.
 */
package com.ixnolin.faceet.core.app.custom_views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.media.Image;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.core.resolutionselector.AspectRatioStrategy;
import androidx.camera.core.resolutionselector.ResolutionSelector;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.helpers.CameraException;
import com.lorvelix.bitmap.ContextHelper;
import com.lorvelix.bitmap.DeviceUtils;
import com.ixnolin.faceet.core.R;
import com.ixnolin.faceet.core.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * custom view for showing camera preview
 */
public final class CameraPreview extends FrameLayout {
    /**
     * CameraSelector lens constant chosen from the camera attribute.
     */
    public final int lensFacing;
    /**
     * Strategy chosen from the aspect_ratio attribute and shared by preview and analysis.
     */
    public final AspectRatioStrategy aspectRatioStrategy;
    /**
     * Receives every analysed frame; for errors and readiness it is cast to CameraOvalView, so
     * when non-null it must be one.
     */
    public PreviewListener previewListener;
    /**
     * Set by bindCamera and null before it has run; CameraOvalView.releaseCamera unbinds through
     * it.
     */
    public ProcessCameraProvider cameraProvider;

    public final PreviewView previewView;

    public CameraPreview(@NonNull Context context) {
        this(context, null);
    }

    public CameraPreview(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CameraPreview(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Activity foundActivity = ContextHelper.findActivity(getContext());
        ContextHelper.checkActivity(foundActivity);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CameraPreview, defStyleAttr, defStyleRes);
        try {
            // camera attribute: 1 selects the back lens, 0 or absent the front lens, and any other
            // value an external one.
            if (a.getInteger(R.styleable.CameraPreview_camera, 0) == 1) {
                lensFacing = CameraSelector.LENS_FACING_BACK;
            } else if (a.getInteger(R.styleable.CameraPreview_camera, 0) == 0) {
                lensFacing = CameraSelector.LENS_FACING_FRONT;
            } else {
                lensFacing = CameraSelector.LENS_FACING_EXTERNAL;
            }
            // aspect_ratio 1 or absent selects 16:9, any other value 4:3; each falls back to an
            // automatic choice when the ratio is unavailable.
            if(a.getInteger(R.styleable.CameraPreview_aspect_ratio, 1) == 1){
                aspectRatioStrategy = AspectRatioStrategy.RATIO_16_9_FALLBACK_AUTO_STRATEGY;
            } else {
                aspectRatioStrategy = AspectRatioStrategy.RATIO_4_3_FALLBACK_AUTO_STRATEGY;
            }
        } finally {
            // Recycled in finally, so also when reading an attribute throws.
            a.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.camera_preview, this, true);
        previewView = (PreviewView) getChildAt(0);
    }

    public final void startCamera() {
        try {
            // A host activity that is not an AppCompatActivity throws ClassCastException here,
            // which is reported below with code 0.
            AppCompatActivity appCompatActivity = (AppCompatActivity) ContextHelper.findActivity(getContext());
            // No activity found: the error is reported with code 0 and the camera is not started.
            if (appCompatActivity == null) {
                if (previewListener != null) {
                    CameraOvalView cameraOvalView = (CameraOvalView) previewListener;
                    CameraOvalListener cameraOvalListener = cameraOvalView.cameraOvalListener;
                    if (cameraOvalListener != null) {
                        cameraOvalListener.onError(new CameraException("Activity could not be null.", null, 0));
                    }
                }
                return;
            }
            final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(appCompatActivity);
            // The provider resolves asynchronously; bindCamera runs on the main executor after the
            // future completes, so get() there does not wait.
            cameraProviderFuture.addListener(() -> bindCamera(cameraProviderFuture, appCompatActivity), ContextCompat.getMainExecutor(appCompatActivity));
        } catch (ClassCastException classCastException) {
            if (previewListener != null) {
                CameraOvalView cameraOvalView = (CameraOvalView) previewListener;
                CameraOvalListener cameraOvalListener = cameraOvalView.cameraOvalListener;
                if (cameraOvalListener != null) {
                    cameraOvalListener.onError(new CameraException("Activity must be type of AppCompatActivity", classCastException, 0));
                }
            }
        }
    }

    public final void bindCamera(ListenableFuture<ProcessCameraProvider> cameraProviderFuture, AppCompatActivity appCompatActivity) {
        try {
            // get() throws if the provider failed to load; that is reported below with code 1.
            cameraProvider = cameraProviderFuture.get();
            ResolutionSelector.Builder builder = new ResolutionSelector.Builder()
                    .setAspectRatioStrategy(aspectRatioStrategy);

            if (DeviceUtils.getDeviceType("smartphone".toUpperCase()) == 1) {
                // Keeps sizes whose shorter side squared is over 0.3 million pixels. 640x480 gives
                // 0.2304 and is dropped; 1280x720 gives 0.5184 and is kept.
                builder.setResolutionFilter((supportedSizes, rotationDegrees) -> {
                    List<Size> sizes = new ArrayList<>();
                    for (Size size : supportedSizes) {
                        int min = Math.min(size.getHeight(), size.getWidth());
                        double megapixels = (min * min) / 1E6;
                        if (megapixels > 0.3f) {
                            sizes.add(size);
                        }
                    }
                    return sizes;
                });
            }
            // The same selector is passed to both Preview and ImageAnalysis, so both follow the
            // same ratio and filter.
            ResolutionSelector resolutionSelector = builder.build();

            Preview preview = new Preview.Builder()
                    .setResolutionSelector(resolutionSelector)
                    .build();


            CameraSelector cameraSelector = new CameraSelector.Builder()
                    .requireLensFacing(lensFacing)
                    .build();
            // No camera for the chosen lens: code 1 is reported and nothing is bound.
            if(cameraProvider.hasCamera(cameraSelector)) {
                final ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
                        .setResolutionSelector(resolutionSelector)
                        .build();
                // The analyzer runs on AsyncTask's shared pool, so previewListener.onFrame is
                // called off the main thread.
                imageAnalysis.setAnalyzer(AsyncTask.THREAD_POOL_EXECUTOR, imageProxy -> {
                    @SuppressLint("UnsafeOptInUsageError") Image mediaImage = imageProxy.getImage();
                    if (mediaImage != null) {
                        // The bitmap and rotation are taken before close, which releases the image
                        // and lets the next frame be delivered while the listener works.
                        Bitmap frame = ImageUtils.toBitmap(mediaImage);
                        int rotationDegrees = imageProxy.getImageInfo().getRotationDegrees();
                        imageProxy.close();
                        if (previewListener != null) {
                            previewListener.onFrame(frame, rotationDegrees);
                        }
                    } else {
                        // The proxy is closed even without an image; otherwise analysis would stop
                        // delivering frames.
                        imageProxy.close();
                    }
                });
                if (DeviceUtils.getDeviceType("smartphone".toUpperCase()) == 1) {
                    // When the device-type check returns 1, the preview uses COMPATIBLE mode and
                    // is mirrored horizontally with scaleX -1.
                    previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
                    previewView.setScaleX(-1.0f);
                }
                preview.setSurfaceProvider(previewView.getSurfaceProvider());
                // Use cases from any earlier call are dropped before the new pair is bound; the
                // camera then starts and stops with the activity's lifecycle.
                cameraProvider.unbindAll();
                cameraProvider.bindToLifecycle(appCompatActivity, cameraSelector, preview, imageAnalysis);
                if (previewListener != null) {
                    ((CameraOvalView) previewListener).cameraOvalListener.onCameraReady();
                }
            }else{
                if (previewListener != null) {
                    CameraOvalView cameraOvalView = (CameraOvalView) previewListener;
                    CameraOvalListener cameraOvalListener = cameraOvalView.cameraOvalListener;
                    if (cameraOvalListener != null) {
                        cameraOvalListener.onError(new CameraException("Device has not selectable camera", null, 1));
                    }
                }
            }
        } catch (Exception exception) {
            // Any failure while getting the provider or binding is reported with code 1; activity
            // problems use code 0.
            if (previewListener != null) {
                CameraOvalView cameraOvalView = (CameraOvalView) previewListener;
                CameraOvalListener cameraOvalListener = cameraOvalView.cameraOvalListener;
                if (cameraOvalListener != null) {
                    cameraOvalListener.onError(new CameraException("Failed to start camera preview", exception, 1));
                }
            }
        }
    }

    public void setPreviewListener(@Nullable PreviewListener previewListener) {
        this.previewListener = previewListener;
    }
}
