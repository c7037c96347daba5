/*
 * Builds a dialog body made of an optional top image, a bold title and a content text, leaving the
 * buttons and placement to the base provider. createContentView stacks the title and text in a
 * vertical LinearLayout and adds each one only when it is non-empty. createTopView turns
 * ImageTextConfig.image into either a full-width image or a 64dp icon, depending on showImage.
 * Both overrides read ImageTextConfig through a cast, so the provider's params must come from this
 * Builder.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.util.setTextLineSpacing

/**
 * </image>
 * </title>
 * </content>
 */
class AlertDialogProvider6_7 : BaseTopicAndButtonAlertDialogProviderV2() {

    /**
     * The cast holds only for params created by Builder.createParams() as ImageTextConfig.
     */
    val contentConfig: ImageTextConfig
        get() = alertParams as ImageTextConfig

    open class Builder(context: Context) :
        BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createParams(): AlertParams = ImageTextConfig()

        /**
         * Chooses the image style that createTopView uses. true gives the full-width image, and
         * false, the default, gives the small 64dp icon.
         */
        fun setShowImage(show: Boolean): Builder {
            (params as ImageTextConfig).apply {
                showImage = show
            }
            return this
        }
    }

    /**
     * A null image means no top view. The text and the inherited title decide which text rows
     * appear.
     */
    class ImageTextConfig : AlertParams() {
        var image: Drawable? = null
        var text: CharSequence? = null
        var showImage = false
    }

    override fun createContentView(context: Context): View? {
        // The content view is never null. With an empty title and text it is an empty
        // LinearLayout.
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // takeIf passes the title on only when it is non-empty; otherwise the chain is null
            // and no title view is added. The TextView reads contentConfig.title directly rather
            // than the apply receiver.
            contentConfig.title.takeIf { !it.isNullOrEmpty() }?.apply {
                addView(TextView(context).apply {
                    setViewTag("tag_title_text_view")
                    contentConfig.text?.takeIf { !it.isNullOrEmpty() }?.apply {
                    }
                    setPadding(
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        0,
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
                    )
                    // Fake bold makes the paint draw the 18sp title heavier without a bold
                    // typeface.
                    paint.isFakeBoldText = true
                    text = contentConfig.title
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_18sp)
                            .toFloat()
                    )
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            com.cytavel.rentcar.R.color.hmui_config_color_1A242729
                        )
                    )
                    // The 20dp bottom padding separates the title from the text, whose own top
                    // padding is 0.
                    gravity = Gravity.CENTER
                    setTextLineSpacing(this)
                })
            }
            // The same non-empty guard applies to the content text. Its 12dp bottom padding ends
            // the body.
            contentConfig.text?.takeIf { !it.isNullOrEmpty() }?.apply {
                addView(TextView(context).apply {
                    setViewTag("tag_content_text_view")
                    text = contentConfig.text
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
                            .toFloat()
                    )
                    setTextColor(
                        ContextCompat.getColor(
                            context,
                            com.cytavel.rentcar.R.color.hmui_config_color_5A6066
                        )
                    )
                    gravity = Gravity.CENTER
                    typeface = Typeface.DEFAULT
                    setTextLineSpacing(this)
                    setPadding(
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        0,
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                    )
                })
            }
        }
    }

    override fun createTopView(context: Context): View? {
        // With no image there is no top view, whatever showImage holds.
        return if (contentConfig.image == null) {
            null
        } else {
            if (contentConfig.showImage) {
                ImageView(context).apply {
                    setViewTag("tag_content_edit_text_view")
                    contentConfig.image?.also {
                        setImageDrawable(it)
                    }
                    setPadding(
                        0,
                        0,
                        0,
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
                    )
                    // With adjustViewBounds and a MATCH_PARENT width, the view's height follows
                    // the drawable's aspect ratio, so FIT_XY fills the full width.
                    scaleType = ImageView.ScaleType.FIT_XY
                    adjustViewBounds = true
                    layoutParams = FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    )
                }
            } else {
                LinearLayout(context).apply {
                    orientation = LinearLayout.VERTICAL
                    addView(ImageView(context).apply {
                        setImageDrawable(contentConfig.image)
                        scaleType = ImageView.ScaleType.FIT_XY
                        // Inside this apply, this is the pixel size from getDimensionPixelSize, so
                        // the icon becomes a square of that size.
                        context.resources.getDimensionPixelSize(R.dimen.hmui_size_64dp)
                            .apply {
                                layoutParams =
                                    LinearLayout.LayoutParams(this, this)
                            }
                        // centers the image inside the outer layout
                        setGravity(Gravity.CENTER)
                        // The cast below holds because layoutParams was set to
                        // LinearLayout.LayoutParams just above. bottomDp holds pixels and is half
                        // the 24dp dimension; for example, 36px when that dimension is 72px.
                        val bottomDp =
                            context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp) / 2
                        (layoutParams as LinearLayout.LayoutParams).setMargins(
                            0, 0, 0,
                            bottomDp
                        )
                    })
                }
            }
        }
    }
}
