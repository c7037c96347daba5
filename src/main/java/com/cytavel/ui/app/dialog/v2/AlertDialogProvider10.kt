/*
 * Builds a V2 dialog that shows a single clickable image on a transparent frame. When
 * showCloseButton is set, the dialog also gets a centered close icon beneath the image. The
 * image's click goes to the IconConfig listener, and the bottom row dismisses the dialog. The
 * provider returns no separate close button, so the bottom row is the only close control.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper

class AlertDialogProvider10 : BaseTopicAndButtonAlertDialogProviderV2() {

    /**
     * Casts alertParams to IconConfig; any other params type throws ClassCastException.
     */
    val config: IconConfig
        get() = alertParams as IconConfig

    override fun createContentView(context: Context): View {
        val view = ImageView(context).apply {
            setViewTag("tag_content_edit_text_view")
            setImageDrawable(config.icon)
            setPadding(0, 0, 0, 0)
            adjustViewBounds = true
            setBackgroundColor(Color.WHITE)
            setOnClickListener(HMUINoDoubleOnClickListenerWrapper(config.clickListener))
            // These explicit params make ContentDialog keep them instead of using its fill-width
            // default, so the image wraps its drawable.
            layoutParams = FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                bottomMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_30dp)
            }
        }
        return view
    }

    override fun createCloseButton(context: Context): View? {
        // No close button goes on the root, so a dismiss control exists only in the bottom row.
        return null
    }

    override fun onLayout(context: Context, rootView: RelativeLayout, topView: View?, contentView: View?, bottomView: View?, closeButton: View?) {
        super.onLayout(context, rootView, topView, contentView, bottomView, closeButton)
        // This runs after the base layout; with the window background already transparent in
        // ContentDialog, only the image and icon are visible.
        rootView.setBackgroundColor(Color.TRANSPARENT)
    }

    override fun createBottomView(context: Context): View? {
        // Without showCloseButton the bottom slot stays empty, and the dialog then has no close
        // control of its own.
        if (!alertParams.showCloseButton) return null
        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_HORIZONTAL
            val closeIcon = ImageView(context).apply {
                setViewTag("tag_button_close")
                setImageResource(com.cytavel.rentcar.R.drawable.hmui_dialog_icon_close)
            }
            // The whole row is clickable, not only the icon. If dismissing throws, the exception
            // is printed and the tap does nothing.
            setOnClickListener {
                try {
                    this@AlertDialogProvider10.dialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            addView(closeIcon)
            // Full-width params let the centered gravity place the icon in the middle of the slot.
            layoutParams = FrameLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        }
        return layout
    }

    class IconConfig : AlertParams() {
        var icon: Drawable? = null
        var clickListener: View.OnClickListener? = null
    }

    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        init {
            setOrientation(LinearLayout.HORIZONTAL)
        }

        /**
         * Supplies the IconConfig that the config getter casts to.
         */
        override fun createParams(): AlertParams {
            return IconConfig()
        }
    }
}
