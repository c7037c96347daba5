/*
 * Runs a homepage popup step that loads an insert ad, shows it and reports the result through the
 * InterceptCallback. intercept builds the HBInsertAdView with a stateful listener, then
 * requestData either aborts on the mutual-exclusion flags or starts a load, city-specific for a
 * manually switched city. On a successful load, the listener loads again if onNewDataArrived set
 * the flag; otherwise it shows the dialog and calls onShown or onAborted. Completion comes from
 * the listener's onCancel, where any recorded click sends the chain to the next page instead of
 * completing it.
 */
package com.cytavel.advertbundle.ads.homepage

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.view.View
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.adapters.IAdsResponseAdapter
import com.cytavel.ads.dataservice.model.HBAdCreativeBean
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.router.ServiceRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.InterceptCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.LifecycleListener
import com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor
import com.cytavel.user.service.services.localcity.LocalCityProvider

class MutualInsertAdInterceptor : LifecycleListener, PopupInterceptor {

    /**
     * Created by initAdView and cleared after a final show, abort or failure, so the next
     * intercept starts with a new view and a new listener state.
     */
    private var adView: HBInsertAdView? = null

    private val locationManager by lazy { ServiceRouter.getService(LocalCityProvider::class.java) }

    @Volatile
    private var newDataArrive = false

    override fun onPageHide() {

    }

    override fun onDestroy() {
    }

    override fun onNewDataArrived() {
        newDataArrive = true
    }

    /**
     * The view and listener must exist before requestData, since the load goes through adView and
     * is skipped when it is null.
     */
    override fun intercept(context: Context, any: Any?, callback: InterceptCallback) {
        initAdView(context, callback)
        requestData(context, callback)
    }

    //上报曝光
    private fun buryExposeEvent(showCode: Int) {
        // Reports why the popup did not show through the popup_noshow field; requestData sends 0
        // for the mutual-exclusion block.
        val event = ExposeEvent("market", "app_home_new", "market_home_popup", "market_home_popup", 1)
        event.putBusinessInfo("popup_noshow", showCode.toString())
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun showDialog(dialog: Dialog, context: Context) {
        // Returns without showing on a finishing Activity; callers then abort the chain.
        if (context is Activity && context.isFinishing) {
            return
        }
        dialog.show()
    }

    /**
     * The view is built once. dialogShown, clicked and adapter belong to that listener instance,
     * so they start fresh each time adView was cleared and a new view is made.
     */
    private fun initAdView(context: Context, callback: InterceptCallback) {
        if (null == adView) {
            adView = HBInsertAdView(context)
            adView?.setAdUnitId("YOUR_MUTUAL_POPUP_AD_UNIT_ID")
            adView?.setOnAdInsertEventListener(object : AdInsertEventListener() {

                // Set before the show attempt; after that, onAdFailedToLoad no longer aborts the
                // chain.
                private var dialogShown = false
                // Set by either onAdClicked overload and by onAdInnerClick; onCancel reads it to
                // choose the callback.
                private var clicked = false
                private var adapter: IAdsResponseAdapter? = null;

                override fun onAdSuccessToLoad(dialog: Dialog) {
                    super.onAdSuccessToLoad(dialog)
                    // Any throwable from the callback or the dialog is caught and printed here
                    // instead of reaching the ad view.
                    try {
                        // A stale ad is dropped: the flag is cleared and the same adView loads
                        // again, so this method runs once more with fresh data.
                        if (newDataArrive) {
                            //已有新数据
                            newDataArrive = false
                            requestData(context, callback)
                        } else {
                            if (callback.isInterrupted()) {
                                //成功获取数据
                                dialogShown = true
                                showDialog(dialog, context)
                                // No dismiss listener is attached here; the chain is finished from
                                // onCancel.
                                if (dialog.isShowing) {
                                    callback.onShown()
                                } else {
                                    callback.onAborted("页面不可见")
                                }
                            } else {
                                callback.onAborted("页面不可见")
                            }
                            adView = null
                        }
                    } catch (e: Throwable) {
                        (e as java.lang.Throwable).printStackTrace()
                    }
                }

                override fun onAdClicked(view: View, position: Int, creative: HBAdCreativeBean) {
                    super.onAdClicked(view, position, creative)
                    clicked = true
                }

                override fun onAdClicked(position: Int, creative: HBAdCreativeBean) {
                    super.onAdClicked(position, creative)
                    clicked = true
                }

                // Example: the user taps the ad and the dialog is then cancelled, which gives
                // onDisappearAndToNextPage; cancelling without any click gives onComplete.
                override fun onCancel() {
                    super.onCancel()
                    try {
                        if (clicked) {
                            callback.onDisappearAndToNextPage()
                        } else {
                            callback.onComplete()
                        }
                    } catch (e: Throwable) {
                        (e as java.lang.Throwable).printStackTrace()
                    }
                }

                // Once dialogShown is true, the failure is dropped, so a chain that was already
                // shown or aborted is not aborted again.
                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    if (!dialogShown) {
                        //加载失败
                        callback.onAborted(message)
                        adView = null
                    }
                }

                override fun onAdInnerClick(url: String) {
                    super.onAdInnerClick(url)
                    clicked = true
                }

                override fun onAdInteractiveResult(adapter: IAdsResponseAdapter) {
                    super.onAdInteractiveResult(adapter)
                    // Keeps only the latest adapter passed in.
                    this.adapter = adapter
                }
            })
        }
    }

    /**
     * Blocks the popup when HBMobileAds has both isMutual and hasShownMutual set: it sends expose
     * code 0, aborts and clears adView. Otherwise a manually switched city uses
     * loadAdFromAssignLocation, and a null provider, null info or non-manual source uses loadAd.
     */
    private fun requestData(context: Context, callback: InterceptCallback) {
        if (HBMobileAds.isMutual && HBMobileAds.hasShownMutual) {
            buryExposeEvent(0)
            callback.onAborted("开屏弹窗互斥")
            adView = null
            return
        }
        val locationInfo = locationManager?.getLocalCityInfo(context)
        if (locationInfo?.isManualSwitchSource() == true) {
            adView?.loadAdFromAssignLocation(locationInfo.cityCode, locationInfo.adCode)
        } else {
            adView?.loadAd()
        }
    }

}
