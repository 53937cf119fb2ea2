/*
 * Process-wide singleton holding one mutable Bitmap reference, null until assigned.
 */
package com.telvotec.auth;

import android.graphics.Bitmap;

public final class ImageHolder {
    public static final ImageHolder INSTANCE = new ImageHolder();
    public Bitmap bitmap;
}
