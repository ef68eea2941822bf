/*
 * Turns an image content URI into a downscaled JPEG as unwrapped base64. encode retries once at
 * 800 px and quality 70 after an OutOfMemoryError. It returns null if the retry also runs out of
 * memory, or if the first attempt throws any other exception.
 */
package com.dornedor.app.util

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import java.io.ByteArrayOutputStream

object ImageBase64 {
    fun encode(
        context: Context,
        uri: Uri,
        maxDimension: Int = 1280,
        quality: Int = 80,
    ): EncodedImage? {
        return try {
            encodeInternal(context, uri, maxDimension, quality)
        } catch (_: OutOfMemoryError) {
            try {
                encodeInternal(context, uri, 800, 70)
            } catch (_: OutOfMemoryError) {
                null
            }
        } catch (_: Exception) {
            null
        }
    }

    private fun encodeInternal(
        context: Context,
        uri: Uri,
        maxDimension: Int,
        quality: Int,
    ): EncodedImage? {
        val resolver: ContentResolver = context.contentResolver
        // The first pass reads only the dimensions, without allocating pixels, so the sample size
        // can be chosen before the full decode.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { stream ->
            BitmapFactory.decodeStream(stream, null, bounds)
        }

        val srcWidth = bounds.outWidth
        val srcHeight = bounds.outHeight
        val largestSide = maxOf(srcWidth, srcHeight)
        if (largestSide <= 0) return null

        var sampleSize = 1
        // The sample size doubles until the scaled side fits, so 4000 px with a 1280 limit gives 4
        // and a 1000 px side, well under the limit.
        while (largestSide / sampleSize > maxDimension) {
            sampleSize *= 2
        }

        val decodeOptions = BitmapFactory.Options().apply {
            inSampleSize = sampleSize
            // RGB_565 uses two bytes per pixel and drops alpha.
            inPreferredConfig = Bitmap.Config.RGB_565
        }

        val bitmap = resolver.openInputStream(uri)?.use { stream ->
            BitmapFactory.decodeStream(stream, null, decodeOptions)
        } ?: return null

        return try {
            val out = ByteArrayOutputStream()
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out)) return null
            EncodedImage(
                base64 = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP),
                mimeType = "image/jpeg",
            )
        } finally {
            // Recycling in finally frees the bitmap even when compression fails.
            bitmap.recycle()
        }
    }
}
