/*
 * Shows a splash ad by hosting an inner HBNewSplashAdViewV2 together with a bottom logo container
 * and a left-corner logo. showSplashPage checks the element bean, sets the starting visibility of
 * both logo areas and attaches the caller's bottom view. It then registers a listener on the inner
 * ad view and starts loading a cached ad. The listener resizes the ad view and switches between
 * the two logo areas according to the creative's openScreenType. The companion object passes cache
 * checks and preload requests on to HBNewSplashAdViewV2, and onDestroy must be called to tear the
 * inner view down.
 */
package com.cytavel.ads.widget.splash

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.cytavel.ads.base.OnSplashPageListener
import com.cytavel.ads.base.view.RatioFrameLayout
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.dataservice.model.HBSplashElementBean
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.ads.feedback.widget.HBUIDisplayHelper
import com.cytavel.ads.utils.DpUtils
import com.cytavel.hellobikeatlas.R
import kotlin.math.max

class HBSplashPageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {
    
    /**
     * Because a root is passed, inflate attaches the layout to this ConstraintLayout, so the
     * lookups below search its inflated children.
     */
    private val view = LayoutInflater.from(context).inflate(R.layout.hb_ad_new_splash_view, this)
    /**
     * These views are nullable because each lookup can find nothing, and every later use goes
     * through a safe call.
     */
    private val splashAdView: HBNewSplashAdViewV2? = view.findViewById(com.cytavel.rentcar.R.id.splashAdView)
    private val viewBottomLogo: RatioFrameLayout? = view.findViewById(com.cytavel.rentcar.R.id.view_bottom_logo)
    private val ivLeftLogo: ImageView? = view.findViewById(com.cytavel.rentcar.R.id.iv_left_logo)

    /**
     * 添加开屏底部布局
     */
    private fun createBottomLogoArea(bottomLogoArea: View) {
        // The caller's view becomes a child of the bottom logo container.
        viewBottomLogo?.addView(bottomLogoArea)
    }

    private fun getScreenHeight(): Int {
        // Taking the larger dimension gives the long side of the screen whatever the orientation;
        // for example, 1080 by 2340 gives 2340.
        return max(HBUIDisplayHelper.getScreenWidth(context), HBUIDisplayHelper.getScreenHeight(context))
    }

    /**
     * 销毁开屏广告
     */
    private fun onSkipView() {
        splashAdView?.onDestroy()
    }

    /**
     * This is the public teardown, and it forwards to the inner ad view's onDestroy.
     */
    fun onDestroy() {
        onSkipView()
    }



    fun showSplashPage(hbSplashElementBean: HBSplashElementBean?, bottomView: View,
                       loadSuccess: (() -> Unit)? = null,
                       skip: (() -> Unit)? = null) {
        val adUnitId = hbSplashElementBean?.adUnitId
        // A null bean gives a null adUnitId, so a missing bean, an empty ad unit id or a logo
        // resource of 0 all call skip without loading anything.
        if (adUnitId.isNullOrEmpty() || hbSplashElementBean?.logoImage == 0) {
            skip?.invoke()
            return
        }

        // 设置左下角logo
        val logo = hbSplashElementBean?.logoImage

        // 底部图片和logo区域展示控制
        if (hbSplashElementBean?.defaultShowBottomView == true) {
            // This is only the starting state; onSplashRenderSuccess overrides it for
            // openScreenType 1 and 2.
            viewBottomLogo?.visible()
        } else {
            viewBottomLogo?.gone()
        }

        // The left logo starts hidden but gets its image now, so it is ready when a full-screen
        // creative makes it visible.
        ivLeftLogo?.gone()
        ivLeftLogo?.setImageResource(logo!!)

        // 底部额外布局添加
        createBottomLogoArea(bottomView)
        splashAdView?.apply {
            setAdUnitId(hbSplashElementBean?.adUnitId)
            setOnSplashListener(object : OnSplashPageListener {
                override fun onSplashLoaded(splashView: View?, creative: HBAdCreativeBean?) {
                    // 加载成功，配置开屏尺寸
                    when (creative?.ext?.openScreenConfig?.openScreenType) {
                        // For full screen, the ad takes this view's measured height, or the
                        // screen's long side if layout has not run yet; if both are 0 it returns
                        // and leaves the size unchanged.
                        1 -> {
                            // 全屏
                            val height = this@HBSplashPageView.height.takeIf { it != 0 }
                                ?: this@HBSplashPageView.getScreenHeight().takeIf { it != 0 }
                                ?: return
                            splashView?.apply {
                                val lp = layoutParams
                                lp?.height = height
                                // Assigning layoutParams again makes the view apply the changed
                                // height.
                                layoutParams = lp
                            }
                        }
                        2 -> {
                            if (hbSplashElementBean?.defaultShowBottomView == true) {
                                // When the bottom area is shown by default, the ad keeps the
                                // height from the layout.
                                return
                            }
                            val height = this@HBSplashPageView.height.takeIf { it != 0 }
                                ?: this@HBSplashPageView.getScreenHeight().takeIf { it != 0 }
                                ?: return
                            splashView?.apply {
                                val lp = layoutParams
                                // This leaves 90dp at the bottom for the logo area that
                                // onSplashRenderSuccess makes visible for this type.
                                lp?.height = height - DpUtils.dp2px(90f)
                                layoutParams = lp
                            }
                        }
                        else -> {}
                    }
                }

                override fun onSplashRenderSuccess(creative: HBAdCreativeBean?) {
                    // Type 1 shows the left logo instead of the bottom area, type 2 does the
                    // reverse, and any other type keeps the visibility set in showSplashPage.
                    when (creative?.ext?.openScreenConfig?.openScreenType) {
                        1 -> {
                            // 全屏
                            viewBottomLogo?.gone()
                            ivLeftLogo?.visible()
                        }
                        2 -> {
                            viewBottomLogo?.visible()
                            ivLeftLogo?.gone()
                        }
                        else -> {}
                    }
                    // loadSuccess runs for every openScreenType, after the visibility has been
                    // switched.
                    loadSuccess?.invoke()
                }

                override fun onSkip() {
                    // A skip reported by the inner ad view goes straight to the caller's skip
                    // callback.
                    skip?.invoke()
                }

            })
        }?.loadCacheAd()
    }

    /* ===========
       = 静态方法 =
      ===========*/

    companion object {
        fun hasAdvert(adUnitId: String): Boolean {
            // This asks HBNewSplashAdViewV2 whether an ad is available for the unit.
            return HBNewSplashAdViewV2.hasAdvert(adUnitId)
        }

        /**
         * 启动worker 预加载数据
         */
        fun startWorker(adUnitId: String) {
            HBNewSplashAdViewV2.startWorker(adUnitId)
        }
    }
}
