/*
 * Loads one transit code banner for a bus type and exposes it as an operation position view.
 * loadPosInfo runs the request in requestHandle's coroutine scope, and onDestroy cancels that
 * scope when the host lifecycle is destroyed, which needs the host context to be a LifecycleOwner.
 * showBanners builds or reuses an AdvertImageView from the first item, loads its picture and
 * records an exposure. It then attaches BannerClickHandler, which opens the item's url and records
 * a click. Results reach the caller only through OperationPosCallback.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.transitcode

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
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
import com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.api.TransitCodeBannerRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.transitcode.model.entity.TransitCodeBean
import com.cytavel.advertbundle.utils.UbtTracker
import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.loadStrategy
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import kotlinx.coroutines.launch

/**
 * 换乘码位
 */
class TransitCodeOperationPos(private val context: Context) : BaseOperationPos(), LifecycleObserver, OperationPosObserver {

    /**
     * Owns the request coroutine, so cancelling it in onDestroy stops a pending response from
     * touching view or the callback after the host is gone.
     */
    private val requestHandle = JobCoroutineScope()

    init {
        try {
            // On the main thread the lifecycle observer is added at once; off it, registration is
            // posted to the main looper and happens later. On the immediate path, a context that
            // is not a LifecycleOwner makes the cast throw, and the error is only printed, so no
            // lifecycle cancellation is set up.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                (context as LifecycleOwner).lifecycle.addObserver(this)
            } else {
                val handler = Handler(Looper.getMainLooper())
                handler.post { addLifecycleObserver() }
            }
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
        addObserver(this)
    }

    private fun addLifecycleObserver() {
        (getHostContext() as LifecycleOwner).lifecycle.addObserver(this)
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        requestHandle.cancelJob()
    }

    fun getHostContext(): Context {
        return this.context
    }

    override fun loadPosInfo(bundle: Bundle?, callBack: OperationPosCallback?) {
        // A missing bundle or key gives an empty busType, which is still sent with the request.
        val busType = bundle?.getString("busType") ?:""
        requestHandle.launch {
            val response = AdvertNetClient
                    .getPlatformService(AdRequestService::class.java)
                    .loadTransitCodeBanner(TransitCodeBannerRequest(busType))
                    .awaitHiResponse()
            // A response that is neither a success nor an API failure reaches no callback at all.
            if (response.isSuccess()) {
                showBanners(response.data, callBack)
            } else if (response.isApiFailed()) {
                view = null
                callBack?.onFailure(response.code, response.msg)
            }
        }
    }

    companion object

    private fun showBanners(list: ArrayList<TransitCodeBean>?, callback: OperationPosCallback?) {
        // Null or empty data clears view and reports code -1 to the caller.
        if (list == null || list.isEmpty()) {
            view = null
            callback?.onFailure(-1, "接口返回数据为空！")
            return
        }
        // Only the first banner is used, and the rest of the list is ignored.
        val banner = list[0]
        // An existing view is reused, so repeated loads replace its image and click handler
        // instead of creating a new view.
        if (view == null) {
            view = AdvertImageView(getHostContext()).apply { setRatio(3.25F) }
        }
        val trackParams = buildTrackParams(banner.guid, banner.title)
        val url = banner.posPicUrl
        // Without a picture URL, no image is loaded and no exposure is tracked, yet the click
        // handler is still set and onLoaded still fires.
        if (url != null) {
            //设置loadingImage
            val loadResId = R.drawable.ad_bike_bottom_banner_main_default
            val errorResId = R.drawable.ad_bike_bottom_banner_main_default
            val options = ImageStrategy.Builder()
                    .setCornersRadius(12)
                    .setPlaceholder(loadResId)
                    .setErrorRes(errorResId)
                    .setScale(Config.SCALE.CENTER_CROP)
                    .build()
            val request = ImageRequest.Builder2(url, imageStrategy = options)
                    .build()
            request?.let {
                (view as AdvertImageView).loadStrategy(it)
                //曝光报点
                UbtTracker.trackExpose("platformbus", "platformbus_transitcode_scanpage", getTrackPage(), getTrackPage(), trackParams)
            }
        }
        view?.setOnClickListener(BannerClickHandler(banner, this, trackParams))
        callback?.onLoaded(this)
    }

    /**
     * busType here comes from the inherited bundle property, not from the Bundle passed to
     * loadPosInfo. Nulls become empty strings: with guid "g1", a null title and no stored busType,
     * the map holds activity_id "g1", activity_name "" and card_type "".
     */
    private fun buildTrackParams(transitCodeSceneId: String?, transitCodeName: String?): HashMap<String, String> {
        val trackParams = hashMapOf<String, String>()
        val busType = bundle?.getString("busType") ?: ""
        trackParams["card_type"] = busType
        trackParams["activity_name"] = transitCodeName ?: ""
        trackParams["activity_id"] = transitCodeSceneId ?: ""
        return trackParams
    }

    /**
     * A nested class that holds the position explicitly; the NoDoubleClickListener base delivers
     * taps through onNoDoubleClick.
     */
    class BannerClickHandler(private val banner: TransitCodeBean, private val transitCodeOperationPos: TransitCodeOperationPos, private val trackParams: HashMap<String, String>) : NoDoubleClickListener() {
        override fun onNoDoubleClick(v: View) {
            val url = banner.url
            // A banner without a url ignores taps and records no click.
            if (url != null) {
                val context = transitCodeOperationPos.getHostContext()
                val intent = IntentNavigator.create(transitCodeOperationPos.getHostContext())
                        .url(url)
                AdvertManager.openWebPage(context, intent)
                UbtTracker.trackClick("platformbus", "platformbus_transitcode_scanpage", transitCodeOperationPos.getTrackPage(), trackParams)
            }
        }

    }
}
