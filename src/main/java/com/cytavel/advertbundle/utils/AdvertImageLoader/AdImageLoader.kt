/*
 * Wraps the shared ImageLoader for advert images. Every public method first checks the caller's
 * context. If the check passes, it builds an ImageStrategy request that uses the same resource id
 * as both placeholder and error image, and loads it into the given ImageView. The variants differ
 * only in the source (a local file path or a URL) and in an optional rounded-corner radius or
 * circle crop. When the check fails, nothing is loaded and a line is logged under TAG instead.
 */
package com.cytavel.advertbundle.utils.AdvertImageLoader

import android.app.Activity
import android.content.Context
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import java.io.File

object AdImageLoader {

    private val TAG: String = AdImageLoader::class.java.name

    /**
     * Returns false for a null context or for an Activity that is already destroyed, so no request
     * is started for a dead screen. A plain Application context passes.
     */
    private fun isContextValid(context: Context?): Boolean {
        if (context == null) {
            return false
        }
        if (context is Activity) {
            val activity = context
            return !activity.isDestroyed
        }
        return if (context is Fragment) {
            context.activity != null
        } else {
            true
        }
    }

    fun loadFile(
        context: Context?,
        file: File,
        imageView: ImageView,
        placeholder: Int = 0
    ) {
        if (isContextValid(context)) {
            // The file is passed as its path string, the same kind of source string the URL
            // variants pass.
            val imageRequest = ImageStrategy.withErrorAndPlaceholder(
                placeholder,
                placeholder)
                .buildRequest(file.toString())
            ImageLoader.load(imageRequest, imageView)
        } else {
            HbLogger.log(TAG, "Picture loading failed,context is null")
        }
    }

    fun loadWithPlaceholder(context: Context?, url: String, cornersRadius: Int, imageView: ImageView, placeholder: Int = 0) {
        if (isContextValid(context)) {
            // The corner radius is handed to the strategy unchanged before the request is built.
            val imageRequest = ImageStrategy.withErrorAndPlaceholder(
                placeholder,
                placeholder)
                .setCornersRadius(cornersRadius)
                .buildRequest(url)
            ImageLoader.load(imageRequest, imageView)
        } else {
            HbLogger.log(TAG, "Picture loading failed,context is null")
        }
    }

    fun loadUrl(context: Context?, url: String, imageView: ImageView, placeholder: Int = 0) {
        if (isContextValid(context)) {
            val imageRequest = ImageStrategy.withErrorAndPlaceholder(
                placeholder,
                placeholder)
                .buildRequest(url)
            ImageLoader.load(imageRequest, imageView)
        } else {
            HbLogger.log(TAG, "Picture loading failed,context is null")
        }
    }


    fun loadCircle(context: Context?, url: String, imageView: ImageView, placeholder: Int = 0) {
        if (isContextValid(context)) {
            // The CIRCLE_CORP scale crops the loaded image to a circle, and no corner radius is
            // set on this path.
            var imageRequest = ImageStrategy.withErrorAndPlaceholder(
                placeholder,
                placeholder)
                .setScale(Config.SCALE.CIRCLE_CORP)
                .buildRequest(url = url)
            ImageLoader.load(imageRequest, imageView)
        } else {
            HbLogger.log(TAG, "Picture loading failed,context is null")
        }
    }
}
