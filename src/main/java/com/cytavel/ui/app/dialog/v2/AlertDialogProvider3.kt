/*
 * Supplies the image and title parts of a dialog whose buttons and overall layout come from the
 * base provider. When ImageConfig has an image, that image becomes the top view. The title is
 * drawn here as the content view. Each part is left out by returning null when its value is
 * missing. Both overrides read ImageConfig through a cast, so params must come from this Builder's
 * createParams.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.util.setTextLineSpacing

/**
 * </image>
 * </title>
 * </cancelable>
 */
class AlertDialogProvider3 : BaseTopicAndButtonAlertDialogProviderV2() {

    /**
     * The cast holds only for params created by Builder.createParams() as ImageConfig.
     */
    val imageConfig: ImageConfig
        get() = alertParams as ImageConfig

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            setOrientation(LinearLayout.VERTICAL)
        }

        override fun createParams(): AlertParams {
            return ImageConfig()
        }

    }

    class ImageConfig : AlertParams() {

        var image: Drawable? = null

    }

    /**
     * A null or empty title returns no content view at all, so a dialog with only an image shows
     * no text.
     */
    override fun createContentView(context: Context): View? {
        return if (alertParams.title.isNullOrEmpty()) {
            null
        } else {
            TextView(context).apply {
                setViewTag("tag_title_text_view")
                setPadding(
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                )
                text = alertParams.title
                setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_16sp)
                        .toFloat()
                )
                setTextColor(Color.BLACK)
                // cancelable is read from the inherited params. A cancelable dialog centers the
                // title, and any other dialog aligns it left.
                gravity = if (imageConfig.cancelable) Gravity.CENTER else Gravity.LEFT
                setTextLineSpacing(this)
            }
        }
    }

    override fun createTopView(context: Context): View? {
        return if (imageConfig.image == null) {
            null
        } else {
            ImageView(context).apply {
                setViewTag("tag_content_edit_text_view")
                setImageDrawable(imageConfig.image)
                setPadding(
                    0,
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                    0,
                    0
                )
                scaleType = ImageView.ScaleType.FIT_CENTER
                // maxHeight and maxWidth take effect only because adjustViewBounds is true.
                // FIT_CENTER then scales the image to fit a 70dp box and keeps its aspect ratio.
                adjustViewBounds = true
                maxHeight =
                    context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
                maxWidth = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
            }
        }
    }
}
