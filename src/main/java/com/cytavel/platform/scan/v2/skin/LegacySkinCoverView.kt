/*
 * Implements the SkinCoverView contract on the older scan_cover_view layout, without any remote
 * skin art. Nearly every call delegates straight to a CoverViewHolder. initialize inflates the
 * layout and binds that holder, so it must run before the other calls have any effect. The skin
 * data passed to initialize is ignored, and there is no setting dialog, so dismissSettingDialog
 * does nothing. The light state is drawn only with bundled drawables and strings.
 */
package com.cytavel.platform.scan.v2.skin

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.hellobikeatlas.R
import com.cytavel.platform.scan.v2.skin.model.SkinEntity
import com.cytavel.platform.scan.v2.view.ScanCoverView

class LegacySkinCoverView : SkinCoverView {
    private val coverHolder: CoverViewHolder = CoverViewHolder()

    override fun getTopRightView(): FrameLayout? {
        return coverHolder.getTopRightView()
    }

    override fun setTopRightView(view: View?) {
        coverHolder.setTopRightView(view)
    }

    override fun setClickCallBack(back: ScanCoverView.ViewClickCallBack?) {
        coverHolder.setClickCallBack(back)
    }

    override fun initialize(parent: RelativeLayout, skinData: SkinEntity) {
        HbLogger.log("scanskin", "初始化 扫码老皮肤")
        // With a non-null root, View.inflate attaches the layout to parent and returns parent. The
        // holder's id lookups therefore search the whole parent.
        val root = View.inflate(parent.context, R.layout.scan_cover_view, parent)
        bindViews(root)
    }

    override fun setCoverVisible(visible: Boolean) {
        coverHolder.setCoverVisible(visible)
    }

    override fun dismissSettingDialog() = Unit

    override fun setInputCodeVisible(visible: Boolean) { 
        coverHolder.setInputCodeVisible(visible)
    }

    /**
     * Forces the light layout visible even if setCoverVisible(false) hid it. It then swaps the
     * icon background, the icon image and the label together; on true the label switches to the
     * close-light string.
     */
    override fun setLightOn(on: Boolean) {
        val layout = coverHolder.getOpenLightLayout()
        if (layout != null && layout.visibility != View.VISIBLE) {
            layout.visibility = View.VISIBLE
        }
        if (on) {
            val icon = coverHolder.getOpenLightIcon()
            icon?.setBackgroundResource(com.cytavel.rentcar.R.drawable.scan_shape_circle_button_ccffffff_bg)
            val iconView = coverHolder.getOpenLightIcon()
            iconView?.setImageResource(com.cytavel.rentcar.R.drawable.scan_light_on)
            val textView = coverHolder.getOpenLightText()
            textView?.text = coverHolder.getContext()?.getString(com.cytavel.rentcar.R.string.scan_close_light)
        } else {
            val icon = coverHolder.getOpenLightIcon()
            icon?.setBackgroundResource(com.cytavel.rentcar.R.drawable.scan_shape_circle_button_bg)
            val iconView = coverHolder.getOpenLightIcon()
            iconView?.setImageResource(com.cytavel.rentcar.R.drawable.scan_light_regular)
            val textView = coverHolder.getOpenLightText()
            textView?.text = coverHolder.getContext()?.getString(com.cytavel.rentcar.R.string.scan_open_light)
        }
    }

    override fun setCancelVisible(visible: Boolean) {
        coverHolder.setCancelVisible(visible)
    }

    /**
     * Kept as its own step so initialize only inflates and then binds.
     */
    private fun bindViews(root: View) {
        coverHolder.bindViews(root)
    }
}
