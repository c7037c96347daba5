/*
 * Holds weak references to the splash page view and its controller, so this singleton does not
 * keep them alive. One callback flags the splash ad as shown through HBMobileAds, and the other
 * tears both down.
 */
package com.cytavel.advertbundle.splash

import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.ext.logd
import com.cytavel.ads.widget.splash.HBSplashPageView
import java.lang.ref.WeakReference

/**
 * Desc:splash广告释放器
 */
object SplashAdvertReleaser {

    private var advertController: WeakReference<SplashAdvertController>? = null

    private var pageView: WeakReference<HBSplashPageView>? = null

    //开屏广告展示的回调
    private object ShownCallback: () -> Unit {
        override fun invoke() {
            HBMobileAds.setShownMutual(true)
            logd("开屏广告加载成功！！")
        }
    }

    //释放的回调
    private object ReleaseCallback: () -> Unit {
        override fun invoke() {
            releaseSplash()
        }
    }

    /**
     * The view is destroyed first, then the controller is released. Each step is skipped when its
     * reference is unset or already cleared.
     */
    private fun releaseSplash() {
        //销毁开屏页面视图
        pageView?.get()?.let {
            it.onDestroy()
        }

        //销毁开屏广告
        advertController?.get()?.let {
            it.release()
        }
    }
}
