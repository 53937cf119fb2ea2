/*
 * Static bitmap helpers: they decode a camera Image whose first plane holds encoded bytes, rotate
 * a bitmap through a matrix, and encode a bitmap as JPEG and then Base64 text.
 */
package com.telvotec.auth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.Image;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public abstract class BitmapUtils {

    public static Bitmap imageToBitmap(Image image) {
        // Only plane 0 is read, so the Image must carry compressed bytes such as JPEG;
        // BitmapFactory returns null for bytes it cannot decode.
        ByteBuffer buffer = image.getPlanes()[0].getBuffer();
        ((Buffer) buffer).rewind();
        // Sizes the copy by the limit, so only the bytes the plane holds are copied.
        byte[] data = new byte[buffer.remaining()];
        buffer.get(data);
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float rotationAngleDegree) {
        // Only exactly 0 and 360 return the input instance; any other angle, including 720,
        // produces a new bitmap.
        if (rotationAngleDegree == 0f || rotationAngleDegree == 360f) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.postRotate(rotationAngleDegree);
        // Filtering is on, and the result's size follows the rotated bounds, so a 90-degree turn
        // swaps width and height.
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
    }

    @SuppressWarnings("SameParameterValue")
    public static String bitmapToBase64(Bitmap bitmap, int compressionQuality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // The quality runs from 0 to 100.
        bitmap.compress(Bitmap.CompressFormat.JPEG, compressionQuality, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        // Base64.DEFAULT wraps its output with line breaks.
        return Base64.encodeToString(byteArray, Base64.DEFAULT);
    }
}
