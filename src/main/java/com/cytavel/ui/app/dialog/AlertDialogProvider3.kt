/*
 * Builds a dialog with an optional icon on top and the title shown as the body. createTopView
 * shows the ImageConfig image, capped at hmui_size_70dp on each side. createContentView renders
 * alertParams.title in black. Either method returns null when its input is missing. The Builder
 * creates an ImageConfig, uses vertical orientation, and build() passes it to a new provider.
 */
package com.cytavel.ui.app.dialog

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

class AlertDialogProvider3 : BaseTopicAndButtonAlertDialogProvider() {
    val config: ImageConfig
        get() = alertParams as ImageConfig

    override fun createContentView(context: Context): View? {
        val title = alertParams.title
        // With no title there is no body view, and the base layout receives null.
        if (title.isNullOrEmpty()) {
            return null
        }
        val titleView = TextView(context)
        setViewTag(titleView, "tag_title_text_view")
        titleView.setPadding(
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp),
            context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
        )
        titleView.text = alertParams.title
        titleView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, context
                .resources.getDimensionPixelSize(R.dimen.hmui_size_16sp).toFloat()
        )
        // 标题字体为黑色，而不是灰色
        titleView.setTextColor(Color.BLACK)
        // The title is centred when the dialog is cancelable and left-aligned otherwise.
        titleView.gravity = if (config.cancelable) Gravity.CENTER else Gravity.LEFT
        titleView.setTextLineSpacing()
        return titleView
    }

    override fun createTopView(context: Context): View? {
        // Without an image, no top view is returned.
        if (config.image == null) return null
        val imageView = ImageView(context)
        setViewTag(imageView, "tag_content_edit_text_view")
        imageView.setImageDrawable(config.image)
        imageView.setPadding(0, context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp), 0, 0)
        // FIT_CENTER with adjustViewBounds and both max sizes scales a large image down into the
        // hmui_size_70dp box, keeping its aspect ratio. The top padding adds hmui_size_20dp above
        // it.
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.adjustViewBounds = true
        imageView.maxHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
        imageView.maxWidth = context.resources.getDimensionPixelSize(R.dimen.hmui_size_70dp)
        return imageView
    }

    class ImageConfig : AlertParams() {
        var image: Drawable? = null
    }

    open class Builder(context: Context) :
        BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            // This Builder passes VERTICAL, where the other builders shown pass HORIZONTAL.
            setOrientation(LinearLayout.VERTICAL)
        }

        override fun createParams(): AlertParams {
            return ImageConfig()
        }

        override fun build(): ContentDialog {
            return ContentDialog(context, AlertDialogProvider3().apply { alertParams = params })
        }
    }

}
