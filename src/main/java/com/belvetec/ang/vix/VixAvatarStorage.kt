package com.belvetec.ang.vix

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import android.util.Log
import androidx.exifinterface.media.ExifInterface
import java.io.File
import java.io.FileOutputStream

/**
 * Local-only avatar storage.
 *
 * Each profile may have an optional custom photo. Files live at
 * `filesDir/avatars/{profile_id}.jpg`.
 */
object VixAvatarStorage {

    private const val DIR_NAME = "avatars"
    private const val MAX_DIM = 1024
    private const val JPEG_QUALITY = 80

    /** Where a profile's avatar file lives. Creates the directory lazily. */
    fun fileFor(ctx: Context, profileId: Int): File {
        // Directory creation happens on every lookup, including loadBitmap() and delete().
        val dir = File(ctx.filesDir, DIR_NAME).apply {
            if (!exists()) mkdirs()
        }
        return File(dir, "$profileId.jpg")
    }

    /**
     * Copy the source picked by the user, downscale to [MAX_DIM] longest edge,
     * and save as JPEG with quality [JPEG_QUALITY]. EXIF orientation is
     * preserved via rotation applied to the decoded bitmap.
     *
     * @return the destination [File] on success, `null` on any I/O or decode failure.
     */
    fun saveFromUri(ctx: Context, profileId: Int, uri: Uri): File? {
        return try {
            // Pass 1: read dimensions only
            val boundsOpts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            // Only the bounds are decoded here, so no pixel memory is allocated. A null stream
            // leaves outWidth and outHeight at -1, which the check below rejects.
            ctx.contentResolver.openInputStream(uri)?.use { stream ->
                BitmapFactory.decodeStream(stream, null, boundsOpts)
            }
            val srcW = boundsOpts.outWidth
            val srcH = boundsOpts.outHeight
            if (srcW <= 0 || srcH <= 0) {
                Log.w("VixAvatarStorage", "decode bounds null for uri=$uri")
                return null
            }

            // Pass 2: decode with sampling to avoid OOM
            val sample = calcInSampleSize(srcW, srcH, 2048)
            val decodeOpts = BitmapFactory.Options().apply { inSampleSize = sample }
            val sampled = ctx.contentResolver.openInputStream(uri)?.use { stream ->
                BitmapFactory.decodeStream(stream, null, decodeOpts)
            } ?: run {
                Log.w("VixAvatarStorage", "decode sampled null for uri=$uri")
                return null
            }

            // Apply EXIF orientation (phones rotate via metadata, not pixels)
            val rotated = applyExifRotation(ctx, uri, sampled)
            val resized = resize(rotated)

            val dest = fileFor(ctx, profileId)
            // This overwrites any previous avatar for the same profile ID.
            FileOutputStream(dest).use { out ->
                resized.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)
            }

            // Free bitmaps in the right order (resized may alias rotated, etc.)
            if (resized !== rotated) resized.recycle()
            if (rotated !== sampled) rotated.recycle()
            sampled.recycle()

            Log.i("VixDebug", "AvatarSaved: profile_id=$profileId src=${srcW}x${srcH} sample=$sample saved=${dest.length()}B")
            dest
        } catch (e: Exception) {
            Log.w("VixAvatarStorage", "saveFromUri failed", e)
            null
        }
    }

    fun loadBitmap(ctx: Context, profileId: Int): Bitmap? {
        val f = fileFor(ctx, profileId)
        // Returns null when no custom photo exists, and also when the file cannot be decoded.
        return if (f.exists()) BitmapFactory.decodeFile(f.absolutePath) else null
    }

    /** Remove the avatar file. Safe to call when nothing exists. */
    fun delete(ctx: Context, profileId: Int): Boolean {
        // Returns false when there was no file to delete.
        return fileFor(ctx, profileId).delete()
    }

    private fun resize(src: Bitmap): Bitmap {
        val w = src.width
        val h = src.height
        val longest = maxOf(w, h)
        if (longest <= MAX_DIM) return src
        val ratio = MAX_DIM.toFloat() / longest
        // Truncation can make the short edge one pixel smaller. Example: 3000x2001 scaled to 1024
        // gives 683 rather than 683.0 rounded.
        val nw = (w * ratio).toInt()
        val nh = (h * ratio).toInt()
        return Bitmap.createScaledBitmap(src, nw, nh, true)
    }

    /** Smallest power-of-2 sample size that brings longest edge to at most [maxDim]. */
    private fun calcInSampleSize(w: Int, h: Int, maxDim: Int): Int {
        var size = 1
        // Only powers of two are produced, since BitmapFactory rounds other inSampleSize values
        // down to a power of two.
        while (maxOf(w, h) / size > maxDim) size *= 2
        return size
    }

    private fun applyExifRotation(ctx: Context, uri: Uri, bmp: Bitmap): Bitmap {
        val degrees = try {
            ctx.contentResolver.openInputStream(uri)?.use { stream ->
                val orientation = ExifInterface(stream)
                    .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                // Mirrored and transposed orientations fall through to 0, so those images are
                // saved without any rotation.
                when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                    else -> 0f
                }
            } ?: 0f
        } catch (_: Throwable) {
            // EXIF may be absent or malformed — treat as no rotation
            0f
        }
        if (degrees == 0f) return bmp
        val m = Matrix().apply { postRotate(degrees) }
        return Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, m, true)
    }
}
