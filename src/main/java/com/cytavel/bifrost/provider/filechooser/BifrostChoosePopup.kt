/*
 * Shows a bottom-anchored popup with camera, album, cancel and close buttons. The content view is
 * set first in init, because each findViewById lookup after it needs the inflated layout. Camera
 * and album taps only forward to the listener and leave the popup open, while cancel and close
 * call dismiss. Show and dismiss use 200 ms slides based on the popup's own height.
 */
package com.cytavel.bifrost.provider.filechooser

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import com.cytavel.rentcar.R
import razerdp.basepopup.BasePopupWindow

class BifrostChoosePopup(context: Context, listener:BiFrostChooseListener) : BasePopupWindow(context) {

    init {
        // The popup library (3.x) asks for the content view; it no longer calls onCreateContentView itself.
        setContentView(onCreateContentView())
        setBlurBackgroundEnable(false)
        setOutSideDismiss(true)
        setPopupGravity(Gravity.BOTTOM)

        findViewById<View>(R.id.tv_camera).apply {
            // The popup is not dismissed here, so whoever implements the listener decides whether
            // it stays visible while the camera opens.
            setOnClickListener {
                listener.onChooseFromCamera()
            }
        }

        findViewById<View>(R.id.tv_photo).apply {
            setOnClickListener {
                listener.onChooseFromAlbum()
            }
        }

        findViewById<View>(R.id.tv_cancel).apply {
            setOnClickListener {
                // Dismissing fires any dismiss listener the caller set, which is how the host
                // learns the user backed out.
                dismiss()
            }
        }

        findViewById<View>(R.id.iv_close).apply {
            setOnClickListener {
                dismiss()
            }
        }
    }

    fun onCreateContentView(): View {
        return createPopupById(com.cytavel.hellobikeatlas.R.layout.cytavel_bifrost_choose_pop)
    }

    /**
     * Moves the view from Y offset 0 to 1.0 of its own height, so it slides down out of view over
     * 200 ms.
     */
    override fun onCreateDismissAnimation(width: Int, height: Int): Animation {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f
        )
        animation.duration = 200L
        return animation
    }

    /**
     * Mirror of the dismiss animation: starts one full height below and slides up to its resting
     * place.
     */
    override fun onCreateShowAnimation(): Animation {
        val animation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        animation.duration = 200L
        return animation
    }
    interface BiFrostChooseListener{
        fun onChooseFromCamera()
        fun onChooseFromAlbum()
    }
}
