package com.melvomex.eid.common

import android.graphics.Bitmap
import android.util.Base64
import java.io.ByteArrayOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** JPEG of the bitmap as base64, the form the API takes pictures in. */
fun convertImageToBase64(bitmap: Bitmap): String {
    val out = ByteArrayOutputStream()
    // Quality 90 of 100; JPEG keeps no alpha channel.
    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)
    return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP)
}

/** Scales the bitmap down to fit within maxWidth x maxHeight, keeping its aspect ratio. */
suspend fun resize(image: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap = withContext(Dispatchers.Default) {
    // The tighter bound wins: 4000x3000 into 1000x1000 gives ratio 0.25, so 1000x750.
    val ratio = minOf(maxWidth.toFloat() / image.width, maxHeight.toFloat() / image.height)
    // Never upscales; a bitmap already within bounds is returned itself.
    if (ratio >= 1f) image
    else Bitmap.createScaledBitmap(image, (image.width * ratio).toInt(), (image.height * ratio).toInt(), true)
}
