/*
 * Runs a homepage popup step that loads an insert ad and shows its dialog, reporting the result
 * through the InterceptCallback. intercept first builds the HBInsertAdView and its load listener,
 * then requestData either aborts on the mutual-exclusion flags or starts a load, city-specific
 * when the user switched city by hand. The listener decides the outcome, not intercept. If
 * onNewDataArrived set the flag in the meantime, it loads again; otherwise it shows the dialog and
 * calls onShown, then onComplete on dismiss, or it calls onAborted. adView is cleared after each
 * final outcome, so the next intercept builds a fresh view.
 */
package com.cytavel.advertbundle.ads.homepage

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface.OnDismissListener
import com.cytavel.ads.HBMobileAds
import com.cytavel.ads.widget.insert.AdInsertEventListener
import com.cytavel.ads.widget.insert.HBInsertAdView
import com.cytavel.hiubt.HiUbtManager
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.router.ServiceRouter
import com.cytavel.routerprotocol.service.homepage.homedialog.InterceptCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.LifecycleListener
import com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor
import com.cytavel.user.service.services.localcity.LocalCityProvider

class InsertAdDialogInterceptor : LifecycleListener, PopupInterceptor {

    /**
     * Created by initAdView and set back to null after a show, abort or failure. While it is
     * non-null, initAdView reuses it, along with the listener bound to the context and callback of
     * the call that created it.
     */
    private var adView: HBInsertAdView? = null

    @Volatile
    private var newDataArrive = false

    private val locationManager by lazy { ServiceRouter.getService(LocalCityProvider::class.java) }

    override fun onPageHide() {

    }

    override fun onDestroy() {
    }

    override fun onNewDataArrived() {
        newDataArrive = true
    }

    /**
     * The view must exist before requestData runs, because requestData loads through adView and
     * skips the load when it is null.
     */
    override fun intercept(context: Context, any: Any?, callback: InterceptCallback) {
        initAdView(context, callback)
        requestData(context, callback)
    }

    //上报曝光
    private fun buryBlockExposeEvent(unShownCode: Int) {
        // Sends an expose event whose popup_noshow business field carries unShownCode as text;
        // requestData passes 0 when the mutual-exclusion check blocks the popup.
        val event = ExposeEvent("market", "app_home_new", "market_home_popup", "market_home_popup", 1)
        event.putBusinessInfo("popup_noshow", unShownCode.toString())
        HiUbtManager.getInstance().trackEvent(event)
    }

    private fun initAdView(context: Context, callback: InterceptCallback) {
        if (null == adView) {
            adView = HBInsertAdView(context)
            adView?.setAdUnitId("YOUR_POPUP_AD_UNIT_ID")
            adView?.setOnAdInsertEventListener(object : AdInsertEventListener() {
                override fun onAdSuccessToLoad(dialog: Dialog) {
                    // An ad that finishes loading after new data arrived is dropped: the flag is
                    // cleared and a fresh load runs on the same adView, so this listener fires
                    // again with the new result.
                    if (newDataArrive) {
                        //已有新数据
                        newDataArrive = false
                        requestData(context, callback)
                    } else {
                        // The dialog is shown only while isInterrupted returns true; otherwise the
                        // chain is aborted without showing anything.
                        if (callback.isInterrupted()) {
                            //成功获取数据
                            showDialog(dialog, context)
                            // showDialog returns early for a finishing Activity, so isShowing is
                            // checked rather than assumed. The dismiss listener is attached before
                            // onShown, so onComplete follows when the user closes the dialog.
                            if (dialog.isShowing) {
                                dialog.setOnDismissListener(OnDismissListener {
                                    callback.onComplete()
                                })
                                callback.onShown()
                            } else {
                                callback.onAborted("页面不可见")
                            }
                        } else {
                            callback.onAborted("页面不可见")
                        }
                        // Reached after every show or abort, so the next intercept creates a new
                        // view and listener.
                        adView = null
                    }
                }


                override fun onAdFailedToLoad(errorCode: Int, message: String?) {
                    //加载失败
                    callback.onAborted(message)
                    adView = null
                }
            })
        }
    }

    /**
     * When HBMobileAds reports both isMutual and hasShownMutual, the popup is blocked: an expose
     * event with code 0 is sent, the chain is aborted and adView is cleared. Otherwise a manually
     * switched city selects loadAdFromAssignLocation with its city and ad codes, and a null
     * provider, null info or non-manual source falls back to loadAd.
     */
    private fun requestData(context: Context, callback: InterceptCallback) {
        if (HBMobileAds.isMutual && HBMobileAds.hasShownMutual) {
            buryBlockExposeEvent(0)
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

    /**
     * A finishing Activity skips the show; any other context, including one that is not an
     * Activity, shows the dialog.
     */
    private fun showDialog(dialog: Dialog, context: Context) {
        if (context is Activity && context.isFinishing) {
            return
        }
        dialog.show()
    }
}
