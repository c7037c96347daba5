/*
 * An ImageView that catches exceptions thrown while drawing and reloads the image once. The
 * drawError counter drives it: the first failing onDraw builds a request from the url and
 * placeholder stored by setImageBitmap, loads it, and reports retry = true. A failure on the next
 * draw reports retry = false. After that, later draw errors are swallowed without any callback.
 */
package com.cytavel.userbundle.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadStrategy

open class SafeCacheImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var drawError = 0
    private var placeHolderId = 0
    private var imageUrl: String = ""
    private var imageStrategy: ImageRequest? = null

    /**
     * Receives (true, url) when the single reload starts and (false, url) when the draw after it
     * fails as well.
     */
    var loadErrorCallback: ((retry: Boolean, url: String) -> Unit)? = null

    // Reloads the image only once, after the first failed draw
    private fun retryWhenFirstDrawError() {
        drawError += 1
        if (drawError > 1) {
            return
        }

        // The request is built once, from the url and placeholder held at the first failure, and
        // kept for any later use.
        if (imageStrategy == null) {
            imageStrategy = ImageStrategy.Builder()
                    .setPlaceholder(placeHolderId)
                    .setScale(Config.SCALE.FIT_CENTER)
                    .buildRequest(imageUrl)
        }

        imageStrategy?.let {
            this.loadStrategy(it)
        }

        loadErrorCallback?.invoke(true, imageUrl)
    }

    override fun onDraw(canvas: Canvas?) {
        // drawError is 1 only right after the reload, so this branch checks whether the retried
        // image draws; if it does not, the count moves to 2 and the final error is reported.
        if (drawError == 1) {
            try {
                super.onDraw(canvas)
            } catch (e: Exception) {
                drawError += 1
                loadErrorCallback?.invoke(false, imageUrl)
            }
            return
        }

        try {
            super.onDraw(canvas)
        } catch (e: Exception) {
            retryWhenFirstDrawError()
        }
    }

    /**
     * Stores the url and placeholder that a later reload needs, so callers must pass the url of
     * the bitmap they set.
     */
    fun setImageBitmap(bm: Bitmap?, imageUrl: String, placeHolderId: Int) {
        this.imageUrl = imageUrl
        this.placeHolderId = placeHolderId
        super.setImageBitmap(bm)
    }

}
