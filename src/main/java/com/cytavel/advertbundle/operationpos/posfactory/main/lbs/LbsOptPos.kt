/*
 * Loads a location-based advert for the position type from getPosType, shows it in a LbsView and
 * reports the result through an OperationPosCallback. loadPosInfo starts a request on the cleaner
 * scope. On success, bindLbsView creates the view once, sets its icon and records a page view. It
 * also wires a click that records the click and navigates to the bean's url, with coordinates and
 * the ad source tag added. The instance registers itself on the Context's lifecycle, so that
 * Context is cast to LifecycleOwner, and ON_DESTROY cancels pending requests.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.lbs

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
import com.cytavel.advertbundle.operationpos.OperationalPosTypeEnum
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.base.OperationPosObserver
import com.cytavel.advertbundle.operationpos.posfactory.main.lbs.model.api.LbsRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.lbs.model.entity.LbsBean
import com.cytavel.advertbundle.operationpos.posfactory.main.lbs.view.LbsView
import com.cytavel.advertbundle.utils.AdPositionReporter
import com.cytavel.advertbundle.utils.UbtTracker
import com.cytavel.advertbundle.utils.UrlUtils
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.DensityUtils
import kotlinx.coroutines.launch

class LbsOptPos(val context: Context) : BaseOperationPos(), LifecycleObserver, OperationPosObserver {

    init {
        try {
            // Lifecycle observers are added on the main thread; when built on another thread, the
            // registration is posted to the main looper and happens later.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                (context as LifecycleOwner).lifecycle.addObserver(this)
            } else {
                Handler(Looper.getMainLooper()).post { (context as LifecycleOwner).lifecycle.addObserver(this) }
            }
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
    }

    /**
     * Ad source tag of the map page for the current business type
     */
    private fun getAdSource(): String? = when (getBusinessType()) {
        1 -> "app_dc_map_f01"
        2 -> "app_zlc_map_f01"
        5 -> "app_wyc_map_f01"
        10 -> "app_change_battery_map_f01"
        // Business type 6 is split by position: the hitch-driver position gets its own tag, and
        // any other position gets the passenger tag; types not listed give null.
        6 -> if (getPosType() == OperationalPosTypeEnum.MAIN_LBS_HITCH_DRIVER.index)
            "app_hitch_driver_map_f01" else "app_hitch_passenger_map_f01"
        else -> null
    }

    /**
     * Coordinates are always added to the url, but the ad source is appended only when getAdSource
     * gives a non-empty tag; e.g. business type 3 gives null, so only coordinates are added.
     */
    private fun createWebStarter(it: String?): IntentNavigator =
        if (getAdSource().isNullOrEmpty()) IntentNavigator.create(context).url(AdPositionReporter.addCoordinate(it)) else IntentNavigator.create(context).url(
            UrlUtils.appendAdSource(
                AdPositionReporter.addCoordinate(it),
                getAdSource()
            )
        )

    /**
     * 选择当前bundle指定尺寸的Icon
     */
    private fun selectIcon(data: LbsBean) =
        if (data.icon != null)
            data.icon
        else
            when (DensityUtils.getDensityLevel(context)) {
                // Reached only when there is no explicit icon: density levels 1 to 3 pick the
                // matching icon, and any other level gives null, which setLbsInfo ignores.
                1 -> data.getAndroidIcon1()
                2 -> data.getAndroidIcon2()
                3 -> data.getAndroidIcon3()
                else -> null
            }

    /**
     * Null id or name become empty strings, so the map holds only non-null values for the tracker.
     */
    private fun buildEventParams(id: String?, name: String?): HashMap<String, String> {
        val eventParams = HashMap<String, String>()
        eventParams["attributeType1"] = "活动id"
        eventParams["attributeValue1"] = if (id == null) "" else id
        eventParams["attributeType2"] = "活动名称"
        eventParams["attributeValue2"] = if (name == null) "" else name
        return eventParams
    }

    private fun bindLbsView(bean: LbsBean?, mCallback: OperationPosCallback?) {
        bean?.run {
            // The view is created on the first successful load and reused afterwards; later loads
            // rebind the icon and replace the click listener on the same instance.
            if (getPosView() == null) this@LbsOptPos.setPosView(LbsView(context))
            (getPosView() as LbsView).run {
                setLbsInfo(selectIcon(bean))
                // One params map is shared by the page-view event and the click event, so both
                // report the same guid and title.
                val eventParams: HashMap<String, String> = buildEventParams(guid, title)
                UbtTracker.trackPageView(
                    "营销",
                    getPageId(),
                    eventParams
                )
                setLbsViewClickListener(object : LbsView.LbsViewClickListener {
                    override fun lbsOnClickListener(view: View) {
                        UbtTracker.trackClick(
                            "营销",
                            getPageId(),
                            "LBS",
                            eventParams
                        )
                        AdvertManager.navigate(context, createWebStarter(url))
                    }
                })
            }
        }
        // onLoaded is called even when the response had no data; the view is then unset or still
        // holds its earlier content.
        mCallback?.onLoaded(this@LbsOptPos)
    }

    /**
     * Scope for loadPosInfo requests; onDestroy cancels it, so a response still pending at destroy
     * does not reach bindLbsView.
     */
    private val cleaner = JobCoroutineScope()


    /**
     * loading now position infomation
     *
     * @param callBack callback the interface putting data back
     */
    fun loadPosInfo(callBack: OperationPosCallback?) {
        cleaner.launch {
            val call = AdvertNetClient.getPlatformService(AdRequestService::class.java)
                .loadMainLbs(LbsRequest(getPosType()))
            val response = call.awaitHiResponse()
            // Success binds the data and an API-level failure reports code and message; any other
            // outcome calls neither onLoaded nor onFailure.
            if (response.isSuccess()) {
                bindLbsView(response.getData(), callBack)
            } else if (response.isApiFailed()) {
                callBack?.onFailure(response.getCode(), response.getMsg())
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        cleaner.cancelJob()
    }
}
