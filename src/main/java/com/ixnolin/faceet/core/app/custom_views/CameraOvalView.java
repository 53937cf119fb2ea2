/*
 * Camera screen that stacks a camera preview, an intro Lottie animation, a face oval overlay and
 * an oval progress bar, all inflated from one layout. showLottieAnimation plays the intro, and
 * when it ends LottieAnimatorListener hides it, fades in the preview, starts the camera, opens the
 * oval and shows the progress bar. FaceOverlayView reports the oval rectangle on every draw
 * through onSizeChanged, which moves the Lottie view and progress bar onto it and stores it in
 * ovalBounds. CameraPreview passes each frame to onFrame, which maps ovalBounds from view pixels
 * to frame pixels and forwards the frame and target to cameraOvalListener.
 */
package com.ixnolin.faceet.core.app.custom_views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Size;
import android.view.LayoutInflater;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.RenderMode;
import com.lorvelix.bitmap.ContextHelper;
import com.lorvelix.bitmap.DeviceUtils;
import com.lorvelix.bitmap.FaceTarget;
import com.lorvelix.bitmap.FrameData;
import com.ixnolin.faceet.core.R;
import com.ixnolin.faceet.core.utils.ImageUtils;

import java.lang.ref.WeakReference;
import java.util.Objects;

/**
 * custom view for showing oval images from the camera frame
 */
public final class CameraOvalView extends FrameLayout implements PreviewListener, OvalSizeChangedListener {
    /**
     * Length of the oval opening run by startOvalAnimation.
     */
    public final int openOvalAnimationDuration;
    /**
     * Length of the camera preview fade-in.
     */
    public final int cameraFadeDuration;

    public final CameraPreview cameraPreview;
    public final LottieAnimationView lottieView;
    public final FaceOverlayView faceOverlayView;
    public final IndeterminateOvalProgressBar progressBar;

    /**
     * Receives frames and the capture-finished callback. CameraPreview also uses it for ready and
     * error callbacks. onFrame and LottieAnimatorListener call it without a null check, so it must
     * be set before the intro ends or frames arrive.
     */
    public CameraOvalListener cameraOvalListener;
    /**
     * Oval rectangle in overlay pixels from the latest FaceOverlayView draw; it is null until that
     * first draw, and onFrame drops frames until then.
     */
    public RectF ovalBounds;

    public CameraOvalView(@NonNull Context context) {
        this(context, null);
    }

    public CameraOvalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraOvalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CameraOvalView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        Activity foundActivity = ContextHelper.findActivity(getContext());
        ContextHelper.checkActivity(foundActivity);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.camera_oval_view, this, true);
        openOvalAnimationDuration = getResources().getInteger(R.integer.open_oval_animation_duration);
        cameraFadeDuration = getResources().getInteger(R.integer.camera_fade_animation_duration);
        // Children are taken by index, so the order in camera_oval_view must stay preview, Lottie,
        // overlay, progress bar, or these casts fail.
        cameraPreview = (CameraPreview) getChildAt(0);
        lottieView = (LottieAnimationView) getChildAt(1);
        faceOverlayView = (FaceOverlayView) getChildAt(2);
        progressBar = (IndeterminateOvalProgressBar) getChildAt(3);
        // This view takes both the camera frames and the oval size reports.
        cameraPreview.setPreviewListener(this);
        faceOverlayView.setOnOvalSizeChangedListener(this);
        // When the intro Lottie animation ends, the listener hides it and starts the camera, the
        // oval animation and the progress bar; a cancelled one (hidden first) does not count.
        lottieView.addAnimatorListener(new LottieAnimatorListener(this));
    }

    public final void showLottieAnimation() {
        // On API 25 and below the Lottie view is switched to software rendering before it plays.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            lottieView.setRenderMode(RenderMode.SOFTWARE);
        }
        lottieView.setVisibility(VISIBLE);
        // The end of this playback triggers LottieAnimatorListener, which moves on to the camera.
        lottieView.playAnimation();
    }

    public final void startCameraPreview() {
        // The overlay is drawn on a hardware layer during the fade; FadeInListener sets it back to
        // software when the fade ends.
        faceOverlayView.setLayerType(LAYER_TYPE_HARDWARE, null);
        // Alpha 0 before the preview becomes visible, so it fades in from nothing.
        cameraPreview.setAlpha(0f);
        cameraPreview.setVisibility(VISIBLE);
        ValueAnimator fadeAnim = ValueAnimator.ofFloat(0f, 1f);
        fadeAnim.setDuration(cameraFadeDuration);
        fadeAnim.addUpdateListener(animation -> {
            float val = (Float) animation.getAnimatedValue();
            cameraPreview.setAlpha(val);
        });
        fadeAnim.addListener(new FadeInListener(this));
        fadeAnim.start();
        // The camera starts while the fade runs; CameraPreview finishes binding it asynchronously.
        cameraPreview.startCamera();
    }

    public final void releaseCamera() {
        faceOverlayView.setLayerType(LAYER_TYPE_SOFTWARE, null);
        cameraPreview.setVisibility(GONE);
        // cameraProvider is set only once CameraPreview.bindCamera has run, so releasing earlier
        // only hides the preview.
        if (cameraPreview.cameraProvider != null) {
            cameraPreview.cameraProvider.unbindAll();
        }
    }

    public final void startOvalAnimation() {
        // Runs only while the current ratio still equals the initial one. After an opening,
        // currentRatio rests at 0.97, so a repeat call does nothing unless the initial ratio is
        // itself 0.97.
        if (faceOverlayView.currentRatio == faceOverlayView.ratio) {
            // ObjectAnimator drives setCurrentRatio and setCurrentDiameterRatio by these property
            // names; both end values lie inside the ranges those setters check. For example, 0.6
            // becomes 0.97 and 1.5 becomes 1.84.
            final PropertyValuesHolder propertyValuesHolderRatio = PropertyValuesHolder.ofFloat("currentRatio", faceOverlayView.getInitRatio(), 0.97f);
            final PropertyValuesHolder propertyValuesHolderDiameterRatio = PropertyValuesHolder.ofFloat("currentDiameterRatio", faceOverlayView.getInitDiameterRatio(), 1.84f);
            ObjectAnimator ovalSizeAnimator = ObjectAnimator.ofPropertyValuesHolder(faceOverlayView, propertyValuesHolderRatio, propertyValuesHolderDiameterRatio);
            ovalSizeAnimator.setInterpolator(new DecelerateInterpolator(1.5F));
            ovalSizeAnimator.setDuration(openOvalAnimationDuration);
            ovalSizeAnimator.start();
        }
    }

    @Override
    public final void onFrame(Bitmap frame, int rotationDegree) {
        // Called from CameraPreview's analyzer thread; frames that arrive before the first oval
        // draw are dropped.
        if (ovalBounds != null) {
            int frameWidth;
            int frameHeight;
            // A 90 or 270 degree rotation swaps width and height, so frameWidth and frameHeight
            // describe the upright image.
            if (rotationDegree == 90 || rotationDegree == 270) {
                frameWidth = frame.getHeight();
                frameHeight = frame.getWidth();
                // When the device-type check returns 1 and the upright image is wider than tall,
                // the raw frame is cropped to a centred square. A raw 480x640 frame at 90 degrees
                // is 640x480 upright; rows 80 to 560 are kept, giving 480x480.
                if (DeviceUtils.getDeviceType("smartphone".toUpperCase()) == 1 && frameWidth > frameHeight) {
                    float cropCenter = frame.getHeight() / 2f;
                    float cropWidth = frameHeight / 2f;
                    float right = frame.getWidth();
                    float bottom = frame.getHeight() / 2f + cropWidth;
                    frame = ImageUtils.cropBitmap(frame, new RectF(0f, cropCenter - cropWidth, right, bottom));
                    frameWidth = frameHeight;
                }
            } else {
                frameWidth = frame.getWidth();
                frameHeight = frame.getHeight();
                // Unrotated case of the same crop: a raw 640x480 frame keeps columns 80 to 560,
                // giving 480x480.
                if (DeviceUtils.getDeviceType("smartphone".toUpperCase()) == 1 && frameWidth > frameHeight) {
                    float cropCenter = frame.getWidth() / 2f;
                    float cropWidth = frameHeight / 2f;
                    float right = frame.getWidth() / 2f + cropWidth;
                    float bottom = frame.getHeight();
                    frame = ImageUtils.cropBitmap(frame, new RectF(cropCenter - cropWidth, 0f, right, bottom));
                    frameWidth = frameHeight;
                }
            }
            final Size frameSize = new Size(frameWidth, frameHeight);
            final RectF ovalMask = ovalBounds;
            // The check holds here because FaceOverlayView reports an oval only once viewSize is
            // set.
            final Size viewSize = Objects.requireNonNull(faceOverlayView.getViewSize());
            // Each axis is scaled from view to frame. With a 1080x1440 view and a 480x640 frame,
            // an oval left of 270 maps to 120 and a top of 360 maps to 160.
            float bottom = ovalMask.bottom * frameSize.getHeight() / viewSize.getHeight();
            float left = ovalMask.left * frameSize.getWidth() / viewSize.getWidth();
            float right = ovalMask.right * frameSize.getWidth() / viewSize.getWidth();
            float top = ovalMask.top * frameSize.getHeight() / viewSize.getHeight();
            RectF faceOnFrame = new RectF(left, top, right, bottom);
            // True until the opening animation moves currentRatio away from the initial ratio.
            boolean isRatioKept = faceOverlayView.currentRatio == faceOverlayView.ratio;
            FaceTarget faceTarget = new FaceTarget(faceOnFrame, isRatioKept);
            FrameData frameData = new FrameData(frame, rotationDegree);
            cameraOvalListener.onFrame(frameData, faceTarget);
        }
    }

    @Override
    public void onSizeChanged(RectF ovalBounds) {
        // Called on every overlay draw, including each step of the opening, so the Lottie view
        // follows the oval as it grows; edges are truncated, so 200.7 becomes 200.
        Rect bounds = new Rect((int) ovalBounds.left, (int) ovalBounds.top, (int) ovalBounds.right, (int) ovalBounds.bottom);
        FrameLayout.LayoutParams lottieParam = new FrameLayout.LayoutParams(bounds.right - bounds.left, bounds.bottom - bounds.top);
        lottieView.setLayoutParams(lottieParam);
        lottieView.setX(ovalBounds.left);
        lottieView.setY(ovalBounds.top);
        this.ovalBounds = ovalBounds;
        // The progress bar is placed and sized on the same oval.
        progressBar.setCoordinate(ovalBounds);
    }

    public void setCameraOvalListener(@NonNull CameraOvalListener cameraOvalListener) {
        this.cameraOvalListener = cameraOvalListener;
    }

    public float getInitRatio() {
        return faceOverlayView.getInitRatio();
    }

    public void setInitRatio(float ratio) {
        faceOverlayView.setInitRatio(ratio);
    }

    private static final class LottieAnimatorListener extends AnimatorListenerAdapter {

        private final WeakReference<CameraOvalView> ovalView;

        private LottieAnimatorListener(CameraOvalView ovalView) {
            this.ovalView = new WeakReference<>(ovalView);
        }

        @Override
        @CallSuper
        public void onAnimationEnd(Animator animation) {
            if (ovalView.get() != null && ovalView.get().lottieView.getVisibility() == VISIBLE) {
                final CameraOvalView cameraOvalView = ovalView.get();
                // Hidden before the other steps, so a later end callback fails the visibility
                // check and does not start the camera again.
                cameraOvalView.lottieView.setVisibility(GONE);
                cameraOvalView.startCameraPreview();
                cameraOvalView.startOvalAnimation();
                cameraOvalView.progressBar.setVisibility(VISIBLE);
                // The listener is told that capture finished right after the camera, oval and
                // progress bar have been started.
                cameraOvalView.cameraOvalListener.onCaptureFinished();
            }
        }
    }

    private static final class FadeInListener extends AnimatorListenerAdapter {
        private final WeakReference<CameraOvalView> ovalView;

        private FadeInListener(CameraOvalView ovalView) {
            this.ovalView = new WeakReference<>(ovalView);
        }

        @Override
        @CallSuper
        public void onAnimationEnd(Animator animation) {
            if (ovalView.get() != null) {
                final CameraOvalView cameraOvalView = ovalView.get();
                // The overlay goes back to a software layer, the same layer type releaseCamera
                // sets.
                cameraOvalView.faceOverlayView.setLayerType(LAYER_TYPE_SOFTWARE, null);

            }
        }
    }
}
