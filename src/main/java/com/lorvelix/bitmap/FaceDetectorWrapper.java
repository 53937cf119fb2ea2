package com.lorvelix.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.ixnolin.mediapipe.core.ErrorListener;
import com.ixnolin.mediapipe.core.ResultListener;
import com.ixnolin.mediapipe.detection.FaceDetection;
import com.ixnolin.mediapipe.detection.models.Face;
import com.ixnolin.mediapipe.detection.models.FaceDetectionOptions;
import com.ixnolin.mediapipe.detection.models.FaceDetectionResult;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Objects;

/**
 * Converts relative detector output to pixel coordinates and fans it out to listeners.
 */
public final class FaceDetectorWrapper implements ResultListener, ErrorListener {

    public FaceDetection faceDetection;
    public final HashSet<FaceResultListener> resultListeners = new HashSet<>();

    /**
     * Initialize the face detector.
     * @param context the context in which the detector should run.
     * */
    public FaceDetectorWrapper(Context context) {
        initDetection(Objects.requireNonNull(context));
    }

    @Override
    public void run(Object detectionResult) {
        FaceDetectionResult result = (FaceDetectionResult) detectionResult;
        ArrayList<DetectedFace> faces = new ArrayList<>(result.getFaces().size());

        Bitmap source = result.getInputBitmap();

        if (!result.getFaces().isEmpty()) {
            int width = source.getWidth();
            int height = source.getHeight();
            for (Face face : result.getFaces()) {
                float left = face.getRelativeCoordinate().left * width;
                float top = face.getRelativeCoordinate().top * height;
                float right = face.getRelativeCoordinate().right * width;
                float bottom = face.getRelativeCoordinate().bottom * height;
                float boxWidth = (right - left);
                float boxHeight = (bottom - top);
                // fraction is face box area over frame area, e.g. 0.5 by 0.4 relative gives 0.2.
                float fraction = (boxWidth * boxHeight / (height * width));
                ArrayList<PointF> keyPoints = new ArrayList<>(face.getRelativeKeyPoints().size());
                for (PointF point : face.getRelativeKeyPoints()) {
                    keyPoints.add(new PointF(point.x * width, point.y * height));
                }
                faces.add(new DetectedFace(
                        new RectF(left, top, right, bottom), fraction, keyPoints));
            }
        }
        for (FaceResultListener listener : resultListeners) {
            listener.onFaceDetected(faces, source);
        }
    }

    @Override
    public void onError(Exception e) {
        for (FaceResultListener listener : resultListeners) {
            // IllegalStateException errors are not reported.
            if (!(e instanceof IllegalStateException)) {
                DetectionException exception = new DetectionException(e.getMessage(), e);
                FaceDetectionResultHandler handler = (FaceDetectionResultHandler) listener;
                handler.detector.errorLiveData.postValue(exception);
            }
        }
    }

    public void initDetection(Context context) {
        FaceDetectionOptions options = new FaceDetectionOptions.Builder().
                setMaxNumberOfFaces(1).
                setMinConfidence(0.5f).build();

        faceDetection = new FaceDetection(context, options);
        faceDetection.setResultListener(this);
        faceDetection.setErrorListener(this);
    }

    public static boolean isCentered(
            RectF target,
            RectF actual,
            float acceptableDistance) {
        // calculate length between current face and target:
        final float foundX = actual.centerX();
        final float foundY = actual.centerY();
        final float targetX = target.centerX();
        final float targetY = target.centerY();
        double hypotenuse =
                Math.sqrt(Math.pow(foundX - targetX, 2)
                        + Math.pow(foundY - targetY, 2));

        // Distance between box centres in pixels, inclusive of the limit.
        return (float) hypotenuse <= acceptableDistance;
    }
}
