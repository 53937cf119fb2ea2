// Stand-in for the vendor face detector (com.ixnolin.mediapipe, a BlazeFace-style model, not in the tree): finds the
// face from the pixels it is given by skin colour, and the eyes as the dark spots in the face's upper half.
package com.ixnolin.mediapipe.detection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import com.ixnolin.mediapipe.core.ErrorListener;
import com.ixnolin.mediapipe.core.ResultListener;
import com.ixnolin.mediapipe.detection.models.Face;
import com.ixnolin.mediapipe.detection.models.FaceDetectionOptions;
import com.ixnolin.mediapipe.detection.models.FaceDetectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Detection runs on the caller's thread and hands its result to the result listener before
 * detect returns. At most one face is found: the bounding box of the skin-coloured pixels, kept
 * when they fill at least minConfidence of that box and cover at least 1% of the image.
 */
public final class FaceDetection {
    private final FaceDetectionOptions options;
    private ResultListener resultListener;
    private ErrorListener errorListener;
    private boolean closed;

    public FaceDetection(Context context, FaceDetectionOptions options) {
        this.options = options;
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void detect(Bitmap bitmap) {
        if (closed) {
            if (errorListener != null) errorListener.onError(new IllegalStateException("Face detection is closed"));
            return;
        }
        List<Face> faces = new ArrayList<>();
        Face face = options.maxNumberOfFaces > 0 ? findFace(bitmap) : null;
        if (face != null) faces.add(face);
        if (resultListener != null) resultListener.run(new FaceDetectionResult(faces, bitmap));
    }

    public void close() {
        closed = true;
    }

    private Face findFace(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1, skin = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (isSkin(pixels[y * width + x])) {
                    skin++;
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (skin < width * height / 100) return null;
        int boxArea = (right - left + 1) * (bottom - top + 1);
        if ((float) skin / boxArea < options.minConfidence) return null;
        // eyes: centroids of the non-skin pixels in the upper-left and upper-right quarters of the box
        float midX = (left + right) / 2f;
        float eyeBottom = top + (bottom - top) / 2f;
        float[] eyeA = centroidOfNonSkin(pixels, width, left, top, midX, eyeBottom);
        float[] eyeB = centroidOfNonSkin(pixels, width, midX, top, right + 1, eyeBottom);
        if (eyeA == null || eyeB == null) return null;
        List<PointF> keyPoints = new ArrayList<>();
        keyPoints.add(new PointF(eyeA[0] / width, eyeA[1] / height));
        keyPoints.add(new PointF(eyeB[0] / width, eyeB[1] / height));
        // nose: below the eyes' midpoint, on the line through it perpendicular to the eyes
        float dx = eyeB[0] - eyeA[0], dy = eyeB[1] - eyeA[1];
        float noseX = (eyeA[0] + eyeB[0]) / 2f - dy * 0.6f, noseY = (eyeA[1] + eyeB[1]) / 2f + dx * 0.6f;
        keyPoints.add(new PointF(noseX / width, noseY / height));
        return new Face(new RectF((float) left / width, (float) top / height,
                (float) (right + 1) / width, (float) (bottom + 1) / height), keyPoints);
    }

    private static float[] centroidOfNonSkin(int[] pixels, int width, float x0, float y0, float x1, float y1) {
        long sumX = 0, sumY = 0, n = 0;
        for (int y = (int) y0; y < (int) y1; y++) {
            int from = -1, to = -1;
            // only the pixels enclosed by skin on the same row count, so the background beside the face is left out
            for (int x = (int) x0; x < (int) x1; x++) {
                if (isSkin(pixels[y * width + x])) {
                    if (from < 0) from = x;
                    to = x;
                }
            }
            for (int x = from + 1; from >= 0 && x < to; x++) {
                if (!isSkin(pixels[y * width + x])) {
                    sumX += x;
                    sumY += y;
                    n++;
                }
            }
        }
        return n == 0 ? null : new float[]{(float) sumX / n, (float) sumY / n};
    }

    /** The usual RGB skin-colour rule. */
    private static boolean isSkin(int argb) {
        int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15 && Math.abs(r - g) > 15;
    }
}
