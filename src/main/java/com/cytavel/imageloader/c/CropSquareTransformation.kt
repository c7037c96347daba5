/*
 * Center-crops a bitmap to a square whose side is the smaller requested dimension. transform
 * stores that side in size, and equals, hashCode, toString and the disk cache key all derive from
 * it. Two instances therefore compare equal only once they have cropped to the same size.
 */
package com.cytavel.imageloader.c

import android.graphics.Bitmap
import com.bumptech.glideMock.load.Key
import com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glideMock.load.resource.bitmap.BitmapTransformation
import com.bumptech.glideMock.load.resource.bitmap.TransformationUtils
import java.security.MessageDigest

class CropSquareTransformation : BitmapTransformation() {

    override fun transform(pool: BitmapPool
                           , toTransform: Bitmap, outWidth: Int
                           , outHeight: Int): Bitmap {
        // For outWidth 300 and outHeight 200, size is 200 and the result is a 200x200 square cut
        // from the center.
        val size = Math.min(outWidth, outHeight)
        this.size = size
        return TransformationUtils.centerCrop(pool, toTransform, size
                , size)
    }

    private var size: Int = 0

    /**
     * Equal sizes give equal hashes, which matches equals; size 200 gives -789843280 + 2000 =
     * -789841280.
     */
    override fun hashCode(): Int {
        return -789843280 + size * 10
    }

    override fun toString(): String {
        return "CropSquareTransformation(size=$size)"
    }

    override fun equals(other: Any?): Boolean {
        return other is CropSquareTransformation && other.size == size
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The key is ID followed by the size, such as ID + "200", encoded with Key.CHARSET.
        messageDigest.update((ID + size).toByteArray(Key.CHARSET))
    }

    companion object {
        private const val ID = "jp.wasabeef.glide.transformations.CropSquareTransformation.1"
    }
}
