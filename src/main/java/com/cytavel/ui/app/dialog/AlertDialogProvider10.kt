/*
 * Builds a dialog whose body is a clickable image, with no top view, a transparent root and an
 * optional close strip underneath. CloseButtonConfig carries the drawable and the click listener.
 * The Builder creates that config, and build() passes it to a fresh provider. The image's listener
 * goes through HMUINoDoubleOnClickListenerWrapper, while the close strip dismisses the dialog and
 * appears only when showCloseButton is set.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper

class AlertDialogProvider10 : BaseTopicAndButtonAlertDialogProvider() {
    val config: CloseButtonConfig
        get() = alertParams as CloseButtonConfig

    override fun createContentView(context: Context): View {
        val imageView = ImageView(context)
        setViewTag(imageView, "tag_content_edit_text_view")
        imageView.setImageDrawable(config.icon)
        imageView.setPadding(0, 0, 0, 0)
        imageView.adjustViewBounds = true
        imageView.setBackgroundColor(Color.WHITE)
        imageView.setOnClickListener(HMUINoDoubleOnClickListenerWrapper(config.listener))
        // Wrap-content keeps the image at its own size, and the margin leaves a hmui_size_30dp gap
        // beneath it.
        imageView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
            bottomMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp)
        }
        return imageView
    }

    class CloseButtonConfig : AlertParams(){
        var icon: Drawable? = null
        var listener: View.OnClickListener? = null
    }

    open class Builder(context: Context) :
        BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        override fun createParams(): AlertParams {
            return CloseButtonConfig()
        }

        override fun build(): ContentDialog {
            return ContentDialog(context, AlertDialogProvider10().apply { alertParams = params })
        }

    }

    override fun onLayout(context: Context, rootView: RelativeLayout, titleView: View?, contentView: View?, statementView: View?, closeButton: View?) {
        // The base layout runs first, and its background is then replaced with transparent, so
        // only the image's white background shows.
        super.onLayout(context, rootView, titleView, contentView, statementView, closeButton)
        rootView.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun createTopView(context: Context): View? {
        // Returning null leaves the dialog without a top view.
        return null
    }

    override fun createBottomView(context: Context): View? {
        // When showCloseButton is false, no bottom view is created at all.
        return if(alertParams.showCloseButton) LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_HORIZONTAL
            var lp = ImageView(context)
            addView(lp.apply {
                setViewTag(lp, "tag_button_close")

                setImageResource(com.cytavel.rentcar.R.drawable.hmui_dialog_icon_close)
            })
            // The listener sits on the whole full-width row, not just the icon, so a tap anywhere
            // across it dismisses. Any exception from dismiss is printed and swallowed.
            setOnClickListener {
                try {
                    dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }  else null
    }

}
