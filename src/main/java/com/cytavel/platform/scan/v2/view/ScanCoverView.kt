/*
 * Hosts the scan page's cover overlay and hands every action to a SkinCoverView strategy picked at
 * construction. The init block reads skin URLs from the ScanSkinProvider service into a
 * SkinEntity, picks the Lottie cover when a skin image is present and the legacy cover otherwise,
 * then turns the cancel style off. The other public methods forward to that strategy and do
 * nothing while it is null.
 */
package com.cytavel.platform.scan.v2.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.platform.scan.v2.skin.LegacySkinCoverView
import com.cytavel.platform.scan.v2.skin.LottieSkinCoverView
import com.cytavel.platform.scan.v2.skin.SkinCoverView
import com.cytavel.platform.scan.v2.skin.model.SkinEntity
import com.cytavel.router.ServiceRouter
import com.cytavel.routerprotocol.service.homepage.ScanSkinProvider

class ScanCoverView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attr, defStyleAttr) {

    var viewClickCallback: ViewClickCallBack? = null
    var strategy: SkinCoverView? = null

    private fun initData(data: SkinEntity) {
        ServiceRouter.get(ScanSkinProvider::class.java)?.loadScanSkin(context)?.let { entity ->
            data.apply {
                scanSkinInputUrl = entity.scanSkinInputUrl
                scanSkinLightOffUrl = entity.scanSkinLightOffUrl
                scanSkinLightOnUrl = entity.scanSkinLightOnUrl
                scanSkinImg = entity.scanSkinImg
                scanSkinGuideImg = entity.scanSkinGuideImg
            }
        }
        // This overwrites the abNew passed in. With no provider, no entity, or a blank scanSkinImg
        // (default ""), it becomes false and the legacy cover is chosen.
        data.abNew = !data.scanSkinImg.isNullOrBlank()
    }

    /**
     * Falls back to a new FrameLayout with no parent when the strategy or its top-right view is
     * null.
     */
    fun getTopRightRoot(): FrameLayout = strategy?.getTopRightView() ?: FrameLayout(context)

    init {
        init(this)
        showCloseStyle(false)
    }

    fun init(parent: RelativeLayout) {
        val data = SkinEntity(displayNewSkin = true, abNew = true)
        initData(data)
        HbLogger.log("scanskin", "newSkin ${data.abNew} 默认显示 ${data.displayNewSkin}")
        strategy = if (data.abNew) LottieSkinCoverView() else LegacySkinCoverView()
        strategy?.initialize(parent, data)
        // viewClickCallback is still null while the init block runs, so a callback assigned after
        // construction reaches the strategy when showInputCodeAndOpenLight or init runs again.
        strategy?.setClickCallBack(viewClickCallback)
    }

    fun showCloseStyle(multiCode: Boolean) {
        strategy?.setCancelVisible(multiCode)
    }

    /**
     * 是否展示输入码按钮
     */
    fun showInputCode(show: Boolean) {
        strategy?.setInputCodeVisible(show)
    }

    fun showInputCodeAndOpenLight(show: Boolean) {
        HbLogger.log("scanskin", "showInputCodeAndOpenLight, viewClickCallback $viewClickCallback")
        strategy?.setClickCallBack(viewClickCallback)
        strategy?.setCoverVisible(show)
    }

    fun onDestroy() {
        strategy?.dismissSettingDialog()
    }

    fun showTopRightView(view: View) {
        strategy?.setTopRightView(view)
    }

    fun showLightStyle(on: Boolean) {
        strategy?.setLightOn(on)
    }

    interface ViewClickCallBack {
        fun onClickCancel()
        fun onClickInputCode()
        fun onClickClose()
        fun onClickLight()
    }
}
