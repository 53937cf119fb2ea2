package com.ixnolin.faceet.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.media.Image;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

public final class ImageUtils {
    private ImageUtils() {
    }

    public static Bitmap resizeImageToDesiredResolution(Bitmap bitmap, float factor) {
        // Rounded, then raised to at least 1, so createScaledBitmap never gets a zero size. For
        // example, 1000 x 0.0004 = 0.4 rounds to 0 and is kept as 1.
        int width = Math.max(1, Math.round(bitmap.getWidth() * factor));
        int height = Math.max(1, Math.round(bitmap.getHeight() * factor));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * JPEG at quality 90, Base64 without line breaks.
     */
    public static String toBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * The part of the bitmap inside the box, the box clipped to the bitmap.
     */
    public static Bitmap cropBitmap(Bitmap bitmap, RectF box) {
        // The float casts drop the fraction, so a left of 10.9 starts at column 10.
        int left = Math.max(0, (int) box.left);
        int top = Math.max(0, (int) box.top);
        int right = Math.min(bitmap.getWidth(), (int) box.right);
        int bottom = Math.min(bitmap.getHeight(), (int) box.bottom);
        // At least 1 x 1, since createBitmap rejects a zero width or height.
        return Bitmap.createBitmap(bitmap, left, top, Math.max(1, right - left), Math.max(1, bottom - top));
    }

    /**
     * Rows of ARGB pixels.
     */
    public static int[][] toPixelMatrix(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int[][] matrix = new int[bitmap.getHeight()][width];
        for (int y = 0; y < matrix.length; y++) {
            // Reads one row per call, straight into that row's array.
            bitmap.getPixels(matrix[y], 0, width, 0, y, width, 1);
        }
        return matrix;
    }

    /**
     * A YUV_420_888 camera image as a bitmap (through NV21 and JPEG).
     */
    public static Bitmap toBitmap(Image image) {
        int width = image.getWidth();
        int height = image.getHeight();
        // NV21 is a full-size luma plane followed by a quarter-size interleaved chroma plane. For
        // 640 x 480 that is 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Image.Plane[] planes = image.getPlanes();
        // Luma fills the first width x height bytes, one byte per pixel.
        copyPlane(planes[0], width, height, nv21, 0, 1);
        // NV21 interleaves V then U after the luma plane
        copyPlane(planes[2], width / 2, height / 2, nv21, width * height, 2);
        // In YUV_420_888, planes[1] is U; it fills the odd bytes that follow each V.
        copyPlane(planes[1], width / 2, height / 2, nv21, width * height + 1, 2);
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, width, height, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The JPEG is decoded straight back; this round trip is how the NV21 bytes become a
        // Bitmap.
        yuvImage.compressToJpeg(new Rect(0, 0, width, height), 95, out);
        byte[] jpeg = out.toByteArray();
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /**
     * Copies width x height samples and follows the plane's row stride (row padding) and pixel
     * stride (interleaving). Each sample goes to every outStride-th byte of out, starting at
     * offset.
     */
    private static void copyPlane(Image.Plane plane, int width, int height, byte[] out, int offset, int outStride) {
        ByteBuffer buffer = plane.getBuffer();
        int rowStride = plane.getRowStride();
        int pixelStride = plane.getPixelStride();
        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                out[offset] = buffer.get(row * rowStride + col * pixelStride);
                offset += outStride;
            }
        }
    }
}
