/*
 * Blurs a bitmap with RenderScript's intrinsic blur so it can be used as an image-loading
 * transformation, with the disk cache key depending on the radius. transform copies the source
 * into a mutable ARGB_8888 bitmap, blurs from an input allocation into an output allocation,
 * copies the result back and then destroys each RenderScript object it created.
 */
package com.cytavel.imageloader.c

import android.graphics.Bitmap
import android.os.Build
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.bumptech.glideMock.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glideMock.load.resource.bitmap.BitmapTransformation
import com.cytavel.imageloader.ImageLoaderContext
import java.security.MessageDigest

class BlurTransformation(private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {

        // The copy is mutable and ARGB_8888 so that it matches the U8_4 element and can receive
        // output.copyTo. The pool, outWidth and outHeight are not used, so the result keeps the
        // source size.
        val bitmap = toTransform.copy(Bitmap.Config.ARGB_8888, true)
        val renderScript = RenderScript.create(ImageLoaderContext.getContext())
        val input = Allocation.createFromBitmap(renderScript, bitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED)
        val output = Allocation.createTyped(renderScript, input.type)
        // Below API 17 the blur step is skipped.
        if (Build.VERSION.SDK_INT >= 17) {
            val intrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
            intrinsicBlur.setInput(input)
            intrinsicBlur.setRadius(radius.toFloat())
            intrinsicBlur.forEach(output)
            intrinsicBlur.destroy()
        }
        output.copyTo(bitmap)
        input.destroy()
        output.destroy()
        renderScript.destroy()
        return bitmap
    }


    /**
     * Only the radius changes the key, so radius 10 feeds "blur transformation10" and is cached
     * apart from radius 20.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(("blur transformation" + radius).toByteArray())
    }
}
