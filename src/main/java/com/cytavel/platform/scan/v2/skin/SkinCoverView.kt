package com.cytavel.platform.scan.v2.skin

import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.cytavel.platform.scan.v2.skin.model.SkinEntity
import com.cytavel.platform.scan.v2.view.ScanCoverView

/**
 * The scan page's cover (close/cancel, input-code and torch buttons, top-right slot) in one skin:
 * ScanCoverView picks the Lottie skin or the legacy one and hands its calls to it.
 */
interface SkinCoverView {
    fun getTopRightView(): FrameLayout?
    fun setTopRightView(view: View?)
    fun setClickCallBack(back: ScanCoverView.ViewClickCallBack?)
    fun initialize(parent: RelativeLayout, skinData: SkinEntity)
    fun setCoverVisible(visible: Boolean)
    fun dismissSettingDialog()
    fun setInputCodeVisible(visible: Boolean)
    fun setLightOn(on: Boolean)
    fun setCancelVisible(visible: Boolean)
}
