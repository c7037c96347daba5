/*
 * Fetches bus-route operation banners, builds one clickable image view per returned bean and
 * reports the result through an OperationPosCallback. loadPosInfo launches the request on
 * requestJob. On success, renderBeans stores the beans, rebuilds posViews and then calls onLoaded.
 * On an API failure it hides the view and forwards the code and message. The constructor makes
 * this object an observer of the context's lifecycle, so ON_DESTROY cancels any pending request,
 * and it also registers the object through register. Each click opens the bean's url and sends a
 * tracking event built from that bean.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bus

import android.content.Context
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
import com.cytavel.advertbundle.operationpos.base.PosRegistrar
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.api.BusOperationRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.bus.model.entity.BusOperationBean
import com.cytavel.advertbundle.utils.UbtTracker
import com.cytavel.advertbundle.view.AdvertImageView
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.imageloader.ImageRequest
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.imageloader.loadStrategy
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import kotlinx.coroutines.launch

class BusOperationPos(context: Context) : BaseOperationPos(), LifecycleObserver, PosRegistrar {
    /**
     * Holds the context passed in, unchanged; getContext returns it and renderBeans uses it to
     * create the image views.
     */
    private val appContext = context
    /**
     * Scope for the request in loadPosInfo; onDestroy cancels it.
     */
    private val requestJob: JobCoroutineScope = JobCoroutineScope()
    /**
     * Latest non-empty bean list; each successful non-empty load replaces its contents.
     */
    private val beans = arrayListOf<BusOperationBean>()

    init {
        try {
            // Lifecycle observers are added on the main thread, so calls from other threads post
            // the addition there instead.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                (context as LifecycleOwner).lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post {
                    (context as LifecycleOwner).lifecycle.addObserver(this)
                }
            }
        } catch (exception: Throwable) {
            (exception as java.lang.Throwable).printStackTrace()
        }
        // Runs at once, even when adding the observer was posted for later.
        register(this)
    }

    override fun getContext(): Context {
        return appContext
    }

    /**
     * A bannerType of 1 picks the first label, and every other value, including the default 0,
     * picks the second; null id or name becomes an empty string.
     */
    private fun buildTrackParams(bannerType: Int, activityId: String?, activityName: String?): HashMap<String, String> {
        val trackParams = hashMapOf<String, String>()
        trackParams["banner_location"] = if (bannerType == 1) "上banner" else "下banner"
        trackParams["activity_name"] = activityName ?: ""
        trackParams["activity_id"] = activityId ?: ""
        return trackParams
    }

    private fun renderBeans(beans: ArrayList<BusOperationBean>?, callBack: OperationPosCallback?) {
        // A null or empty list reports -1 and leaves the earlier beans and views untouched.
        if (beans.isNullOrEmpty()) {
            callBack?.onFailure(-1, "接口返回数据为空！")
            return
        }
        this.beans.clear()
        this.beans.addAll(beans)
        // posViews is cleared, so a second successful load replaces the old views.
        posViews?.clear()
        // Covers the first load, when there is no list yet to clear.
        if (posViews == null) {
            posViews = arrayListOf()
        }
        beans.forEach { bean ->
            posViews?.let { views ->
                val imageView = AdvertImageView(getContext())
                imageView.setRatio(3.7096775F) // 广告图宽高比
                // A bean without a picture URL still gets a view and a click listener.
                bean.posPicUrl?.let {
                    imageView.loadStrategy(ImageRequest.Builder2(it, imageStrategy = ImageStrategy.Builder().setScale(Config.SCALE.FIT_CENTER).build()).build())
                }
                imageView.setOnClickListener(PosClickListener(bean, this, imageView))
                views.add(imageView)
            }
        }
        // Called only after every bean has a view in posViews.
        callBack?.onLoaded(this)
    }

    fun loadPosInfo(callBack: OperationPosCallback?) {
        requestJob.launch {
            val awaitHiResponse = AdvertNetClient.getPlatformService(AdRequestService::class.java).loadBusOperation(BusOperationRequest()).awaitHiResponse()
            when {
                awaitHiResponse.isSuccess -> {
                    renderBeans(awaitHiResponse.data as ArrayList<BusOperationBean>?, callBack)
                }
                // A response that is neither a success nor an API failure reaches no callback at
                // all.
                awaitHiResponse.isApiFailed -> {
                    hideView(null)
                    callBack?.onFailure(awaitHiResponse.code, awaitHiResponse.msg)
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        requestJob.cancelJob()
    }

    /**
     * Keeps the owning pos so that each click can read pageName and build tracking parameters from
     * the bean.
     */
    private class PosClickListener(
        private val bean: BusOperationBean,
        private val pos: BusOperationPos,
        private val imageView: AdvertImageView
    ) : NoDoubleClickListener() {
        override fun onNoDoubleClick(v: View?) {
            bean.url?.let {
                // Only runs when the bean has a url; the click is tracked either way.
                AdvertManager.openWebPage(imageView.context, IntentNavigator.create(imageView.context).url(it))
            }
            UbtTracker.trackClick(
                "platformbus",
                "platformbus.route.homepage",
                pos.pageName,
                pos.buildTrackParams(bean.routeBannerType, bean.guid, bean.title)
            )
        }
    }
}
