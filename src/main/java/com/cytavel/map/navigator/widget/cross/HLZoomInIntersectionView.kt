package com.cytavel.map.navigator.widget.cross

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.map.navigator.model.HLNaviCross

/** Shows the enlarged picture of the next junction. */
class HLZoomInIntersectionView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    fun setIntersectionBitMap(cross: HLNaviCross) {
        setImageBitmap(cross.bitmap)
    }

    fun setBitMap(bitmap: Bitmap?) {
        setImageBitmap(bitmap)
    }

    /** Drops the picture shown (the navigator owns its bitmaps). */
    fun recycleResource() {
        setImageDrawable(null)
    }
}
