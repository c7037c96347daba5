/*
 * Fetches a top banner, fills a TopBannerView with its title, picture and a screen-level icon, and
 * sends clicks to tracking and then to a web page. The constructor needs `context` to be a
 * LifecycleOwner. It registers the instance as a lifecycle observer on the main thread and also
 * calls registerObserver. ON_DESTROY cancels `jobHolder`, so requests launched there stop.
 * `posType` selects `pageName`, `resourceId` and the parameter appended to the click URL.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.topbanner

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.AdvertManager
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.OperationPosCallback
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.base.OperationPosObserver
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.api.TopBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.model.entity.TopBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.main.topbanner.view.TopBannerView
import com.cytavel.advertbundle.utils.UbtTracker
import com.cytavel.advertbundle.utils.UrlFormatter
import com.cytavel.advertbundle.utils.UrlUtils
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.DensityUtils
import kotlinx.coroutines.launch

class TopBannerOptPos(val context: Context) : BaseOperationPos(), LifecycleObserver,
    OperationPosObserver {

    /**
     * Scope for network requests; it is cancelled in onDestroy, so a response arriving after
     * destroy cannot reach showBanner.
     */
    private val jobHolder: JobCoroutineScope = JobCoroutineScope()

    init {
        try {
            // Lifecycle observers must be added on the main thread. Off the main thread, the add
            // is posted and runs only after the constructor has returned.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                (context as LifecycleOwner).lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post {
                    (context as LifecycleOwner).lifecycle.addObserver(this)
                }
            }
        } catch (throwable: Throwable) {
            (throwable as java.lang.Throwable).printStackTrace()
        }
        registerObserver(this)
    }

    /**
     * A null `info` skips all view work but still reaches onLoaded, so callers get a loaded signal
     * with no banner content.
     */
    private fun showBanner(info: TopBannerInfo?, callback: OperationPosCallback?) {

        info?.let {

            // The view is created once and reused, while the click listener is replaced on each
            // call, so clicks always use the latest info.
            if (view == null) {
                view = TopBannerView(context)
            }

            // Logs a page view each time a banner is shown, with guid and title as flag type and
            // value; nulls are sent as empty strings.
            trackFlag(it.guid, it.title)
            (view as TopBannerView).setTopBannerInfo(it.title, it.posPicUrl, getIconUrl(it), false)
            (view as TopBannerView).setTopBannerViewClickListener(object : TopBannerView.TopBannerViewClickListener {
                override fun onTopBannerClick() {
                    dispatchClick(it.url ,it.guid, it.title)
                }

                override fun onCancel() {

                }

            })
        }

        callback?.onLoaded(this)

    }

    /**
     * Level 3 picks androidIcon3 and level 2 picks androidIcon2; every other level, such as 1 or
     * 0, falls back to androidIcon1.
     */
    private fun getIconUrl(info: TopBannerInfo): String? {
        return when (DensityUtils.getScreenLevel(context)) {
            3 -> {
                info.androidIcon3
            }
            2 -> {
                info.androidIcon2
            }
            else -> {
                info.androidIcon1
            }
        }
    }

    private fun trackFlag(flagType: String?, flagValue: String?) {
        UbtTracker.trackPageView("营销", pageName, hashMapOf("flagType" to (flagType?: ""), "flagValue" to (flagValue ?: "")))
    }



    /**
     * The click is tracked even when `url` is null; only the navigation is skipped.
     */
    private fun dispatchClick(url: String?, contentId: String?, contentName: String?) {
        trackContent(contentId, contentName)
        url ?: return
        val navigator = createMapRequest(url)
        navigator?.let {
            AdvertManager.openWebPage(context, it)
        }
    }

    private fun trackContent(contentId: String?, contentName: String?) {
        // `resourceId` is sent twice, as the click's id argument and inside the map; nulls in
        // content id or name become empty strings.
        UbtTracker.trackClick("营销", pageName, resourceId, hashMapOf("contentId" to (contentId?: ""), "contentName" to (contentName ?: ""),
        "resourceId" to resourceId, "resourceType" to "2"))
    }

    private fun createMapRequest(url: String): IntentNavigator? {
        val navigator = IntentNavigator.from(context)
        // For posType 1, 2, 5, 10 and 20 the URL is formatted and a type-specific parameter is
        // appended, with 1 and 20 sharing one. Any other type opens the raw URL without
        // formatting.
        return when (posType) {
            1 -> navigator.url(UrlUtils.appendParam(UrlFormatter.format(url), "app_dc_map_b01")).tag("dbyyw")
            2 -> navigator.url(UrlUtils.appendParam(UrlFormatter.format(url), "app_zlc_map_b01")).tag("dbyyw")
            5 -> navigator.url(UrlUtils.appendParam(UrlFormatter.format(url), "app_taxi_map_b01")).tag("dbyyw")
            10 -> navigator.url(UrlUtils.appendParam(UrlFormatter.format(url), "app_hd_map_b01")).tag("dbyyw")
            20 -> navigator.url(UrlUtils.appendParam(UrlFormatter.format(url), "app_dc_map_b01")).tag("dbyyw")
            else -> navigator.url(url).tag("dbyyw")
        }
    }

    private val pageName: String
        get() {
            // An unknown posType yields an empty page name for both page-view and click tracking.
            return when (posType) {
            1 -> "APP_首页_单车_banner"
            2 -> "APP_首页_助力车_banner"
            5 -> "APP_首页_网约车_banner"
            10 -> "APP_首页_换电_banner"
            20 -> "APP_红包车骑行首页"
            else -> ""
        }
        }

    private val resourceId: String?
        get() {
            return when (posType) {
                1 -> "dc_map_b01"
                2 -> "zlc_map_b01"
                5 -> "wyc_map_b01"
                10 -> "hd_map_b01"
                20 -> "APP_红包车首页banner"
                else -> ""
            }
        }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        jobHolder.cancelJob()
    }

    /**
     * Only responses flagged isApiFailed reach onFailed; a response that is neither a success nor
     * an API failure triggers no callback.
     */
    private fun loadPosInfo(request: TopBannerRequest, callBack: OperationPosCallback?) {
        jobHolder.launch {
            with(AdvertNetClient.getPlatformService(AdRequestService::class.java)) {
                val response = awaitHiResponse(loadMainTopBanner(request))
                if (response.isSuccess) {
                    showBanner(response.data, callBack)
                } else if (response.isApiFailed) {
                    callBack?.onFailed(response.code, response.msg)
                }
            }
        }
    }
}
