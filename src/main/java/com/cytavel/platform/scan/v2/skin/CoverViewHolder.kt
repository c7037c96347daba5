/*
 * Holds the scan cover's light, input-code, close, cancel and top-right container views, which
 * bindViews looks up from a root view, and wires their clicks as they are shown. Every click goes
 * through a small nested listener that forwards to whatever ViewClickCallBack is stored at the
 * moment of the click, so the callback may be set before or after the visibility calls. bindViews
 * must run first: until then every view field is null and each setter does nothing. Close and
 * cancel share one slot, so showing cancel hides the close icon, and tapping cancel restores the
 * close icon before notifying the callback.
 */
package com.cytavel.platform.scan.v2.skin

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.cytavel.platform.scan.v2.view.ScanCoverView
import com.cytavel.rentcar.R

class CoverViewHolder {

    private var openLightLayout: ViewGroup? = null
    private var inputCodeLayout: ViewGroup? = null
    private var openLightIcon: ImageView? = null
    private var openLightText: TextView? = null
    private var closeIcon: ImageView? = null
    private var cancelText: TextView? = null
    private var topRightContainer: FrameLayout? = null
    /**
     * Taken from the root view in bindViews and null before it; skins use it to resolve label
     * strings.
     */
    private var context: Context? = null
    private var clickCallBack: ScanCoverView.ViewClickCallBack? = null

    fun getTopRightView(): FrameLayout? = topRightContainer

    fun bindViews(root: View) {
        openLightLayout = root.findViewById(R.id.openLightLL)
        inputCodeLayout = root.findViewById(R.id.inputCodeLL)
        openLightIcon = root.findViewById(R.id.openLightIv)
        openLightText = root.findViewById(R.id.openLightTv)
        closeIcon = root.findViewById(R.id.closeIv)
        cancelText = root.findViewById(R.id.cancelTv)
        topRightContainer = root.findViewById(R.id.topRightView)
        context = root.context
    }

    fun setClickCallBack(callBack: ScanCoverView.ViewClickCallBack?) {
        clickCallBack = callBack
    }

    fun getClickCallBack(): ScanCoverView.ViewClickCallBack? = clickCallBack

    fun getContext(): Context? = context

    fun getOpenLightLayout(): ViewGroup? = openLightLayout

    fun getOpenLightIcon(): ImageView? = openLightIcon

    fun getOpenLightText(): TextView? = openLightText

    /**
     * Shows or hides the light and input-code buttons together, and a fresh click listener is
     * attached to each one every time it is made visible.
     */
    fun setCoverVisible(visible: Boolean) {
        setOpenLightVisible(visible)
        setInputCodeVisible(visible)
    }

    /**
     * A null view is ignored and the current child stays; otherwise any existing child is removed
     * so the container holds only the new view.
     */
    fun setTopRightView(view: View?) {
        if (view == null) return
        topRightContainer?.run {
            removeAllViews()
            // The new view fills the container both ways.
            addView(view, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
    }

    /**
     * The click listener is attached only when showing. Hiding leaves the old listener in place,
     * but a GONE view receives no taps.
     */
    fun setInputCodeVisible(visible: Boolean) {
        inputCodeLayout?.run {
            if (visible) {
                visibility = View.VISIBLE
                setOnClickListener(InputClickListener(this@CoverViewHolder))
            } else {
                visibility = View.GONE
            }
        }
    }

    private fun setOpenLightVisible(visible: Boolean) {
        openLightLayout?.run {
            if (visible) {
                visibility = View.VISIBLE
                setOnClickListener(LightClickListener(this@CoverViewHolder))
            } else {
                visibility = View.GONE
            }
        }
    }

    /**
     * Both the icon and the text must be bound, or nothing changes. The icon is hidden as
     * INVISIBLE rather than GONE, so it keeps its layout space while the cancel text is shown.
     */
    fun setCancelVisible(visible: Boolean) {
        val icon = closeIcon ?: return
        val text = cancelText ?: return
        if (visible) {
            icon.visibility = View.INVISIBLE
            text.visibility = View.VISIBLE
            text.setOnClickListener(CancelClickListener(this))
        } else {
            icon.visibility = View.VISIBLE
            icon.setOnClickListener(CloseClickListener(this))
            text.visibility = View.INVISIBLE
        }
    }

    /**
     * The listeners keep the holder rather than the callback, so a callback replaced after the
     * views were shown is still the one called.
     */
    private class LightClickListener(private val holder: CoverViewHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            holder.getClickCallBack()?.onClickLight()
        }
    }

    private class InputClickListener(private val holder: CoverViewHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            holder.getClickCallBack()?.onClickInputCode()
        }
    }

    private class CancelClickListener(private val holder: CoverViewHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The close icon is restored before the callback runs, so the callback sees the cover
            // back in its close state.
            holder.setCancelVisible(false)
            holder.getClickCallBack()?.onClickCancel()
        }
    }

    private class CloseClickListener(private val holder: CoverViewHolder) : View.OnClickListener {
        override fun onClick(v: View?) {
            holder.getClickCallBack()?.onClickClose()
        }
    }
}
