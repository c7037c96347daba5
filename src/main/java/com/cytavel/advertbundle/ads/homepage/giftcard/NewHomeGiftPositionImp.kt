/*
 * Shows a home-page card for a new-user gift package: it fetches the gift info from the marketing
 * service, then shows either a "receive" layout or a "check" layout, depending on whether the
 * prize has been received. Network calls run on the IO dispatcher inside a scope that is cancelled
 * in onDestroy, and their results are applied on the main thread. The fetched NewGiftInfoBean is
 * the shared state. inflateView renders it, onReceive flips its prizeReceived flag after a
 * successful claim and re-renders, and the click listeners read it for tracking and navigation.
 * onCreate must bind the lateinit views before any response is rendered.
 */
package com.cytavel.advertbundle.ads.homepage.giftcard

import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.adapter.compose.BaseSimpleLazyView
import com.cytavel.ads.ext.OnLazyClickListener
import com.cytavel.ads.ext.gone
import com.cytavel.ads.ext.visible
import com.cytavel.advertbundle.AdvertManager
import com.cytavel.advertbundle.ads.homepage.NewGiftApi
import com.cytavel.advertbundle.ads.homepage.giftcard.adapter.NewGiftAdapter
import com.cytavel.advertbundle.ads.homepage.giftcard.model.api.CardDistributeGiftBean
import com.cytavel.advertbundle.ads.homepage.giftcard.model.api.NewGiftInfoRequest
import com.cytavel.advertbundle.ads.homepage.giftcard.model.api.NewGiftReceiveRequest
import com.cytavel.advertbundle.ads.homepage.giftcard.model.entity.NewGiftInfoBean
import com.cytavel.advertbundle.ads.homepage.giftcard.model.manager.HomeNewGiftManager
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.utils.UbtTracker
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.hellobikeatlas.R as AtlasR
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.JsonUtils2
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast
import com.chad.library.adapter.base.BaseQuickAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewHomeGiftPositionImp : BaseSimpleLazyView() {
    private lateinit var receiveLayout: RelativeLayout
    private lateinit var checkLayout: RelativeLayout
    private lateinit var subTitle: TextView
    private lateinit var btnReceiveView: TextView
    private lateinit var btnCheckView: TextView
    /**
     * Cleared on the first onResume, so only later resumes trigger refresh.
     */
    private var isFirstOpen = true
    /**
     * Null until a successful load returns data; a successful load with null data also resets it
     * to null.
     */
    var newGiftInfoBean: NewGiftInfoBean? = null
    private lateinit var recyclerView: RecyclerView

    private val newGiftAdapter: NewGiftAdapter by lazy { NewGiftAdapter() }
    /**
     * Cancelled in onDestroy, which cancels any pending load or claim.
     */
    private val coroutine: JobCoroutineScope by lazy { JobCoroutineScope() }

    /**
     * Builds the request from the cached value, awaits it on IO, then switches to Main because
     * visible and inflateView touch views.
     */
    private fun loadAwardInfo() {
        coroutine.launch(Dispatchers.IO) {
            val apiService =
                AdvertNetClient.getMarketingService(NewGiftApi::class.java)
            // The cached value is copied into a new mutable list for the request; a null cache
            // stays null.
            val key = HomeNewGiftManager.getCache()
            val response = awaitHiResponse(apiService.getNewGiftInfo(NewGiftInfoRequest(key?.toMutableList())))
            withContext(Dispatchers.Main) {
                if (response.isSuccess) {
                    newGiftInfoBean = response.data
                    // A success with no data hides the card instead of rendering an empty one.
                    if (response.data != null) {
                        visible(true)
                        inflateView()
                    } else {
                        visible(false)
                    }
                } else {
                    when (response.code) {
                        // Only these three codes pass the failed response's activity code, which
                        // may be null, to putCache; every failure then hides the card.
                        USER_IS_ATTENDED_ACTIVITY, USER_TAG_MISMATCH, USER_CONTROLLED_BY_RISK -> {
                            HomeNewGiftManager.putCache(response.data?.activityCode)
                        }
                    }
                    visible(false)
                }

            }
        }
    }

    /**
     * Does nothing while newGiftInfoBean is null, and needs onCreate to have bound the views
     * first. The exposure event code and its extra field depend on prizeReceived.
     */
    internal fun inflateView() {
        newGiftInfoBean?.let {
            subTitle.text = it.subTitle
            var eventCode: String
            val map = hashMapOf<String,String>()
            map["activityname"] = newGiftInfoBean?.activityName ?: ""
            map["activitycode"] = newGiftInfoBean?.activityCode ?: ""
            if (!it.prizeReceived) {
                checkLayout.gone()
                receiveLayout.visible()
                eventCode = "home_packet"
                // Because of the safe call, a list of 3 awards gives "3", while a null list gives
                // the string "null".
                map["couponcount"] = newGiftInfoBean?.awardList?.size.toString()

            } else {
                checkLayout.visible()
                receiveLayout.gone()
                eventCode = "home_packetgot"
                // Records the batch codes in List.toString form, for example "[A1, B2]"; a null
                // list gives "null".
                map["couponlist"] = (newGiftInfoBean?.awardList?.map { item ->  item.batchCode }.toString())

            }
            UbtTracker.trackExpose("platform", "app_home_new", eventCode, eventCode, map)
            setNewGiftInfo(it)
        }
    }

    /**
     * Skips and only logs when either id is null. Otherwise it sends the activity code together
     * with a JSON param holding the city code, the user's mobile and the component key.
     */
    private fun onReceive(componentKey: String?, activityCode: String?) {
        if (componentKey == null || activityCode == null) {
            HbLogger.log("componentKey or activityCode is not empty！")
            return
        }
        val request = NewGiftReceiveRequest(activityCode, "sendPrizePackage")
        val gift = CardDistributeGiftBean()
        gift.activityCode = activityCode
        gift.cityCode = LocationManager2.getInstance().cityCode
        val user = UserDbHelper.getInstance().userInfo.mobile
        gift.mobile = user
        gift.componentKey = componentKey
        // The gift fields are serialised into a single JSON string inside the request rather than
        // sent as separate fields.
        request.param = JsonUtils2.toJson(gift)
        coroutine.launch(Dispatchers.IO) {
            val apiService =
                AdvertNetClient.getMarketingService(NewGiftApi::class.java)
            val response = awaitHiResponse(apiService.receiveNewGift(request))
            withContext(Dispatchers.Main) {
                // On success the flag is flipped locally, so inflateView switches to the check
                // layout and the adapter's received state without another fetch.
                if (response.isSuccess) {
                    HMUIToast.toast(requireAppcompatActivity(), response.msg)
                    newGiftInfoBean?.prizeReceived = true
                    inflateView()
                }
                // Checked separately from isSuccess, so only API failures show their message;
                // other failures show nothing.
                if (response.isApiFailed) {
                    HMUIToast.toast(requireAppcompatActivity(), response.msg)
                }
            }

        }

    }

    private fun setNewGiftInfo(result: NewGiftInfoBean) {
        // A null award list leaves the adapter's current contents unchanged.
        val awardList = result.awardList ?: return
        newGiftAdapter.updateAwards(result.prizeReceived, awardList)
    }

    /**
     * Visibility is controlled through the base adapter's showView flag rather than the view's own
     * visibility.
     */
    internal fun visible(visible: Boolean) {
        simpleAdapter.showView = visible
    }

    /**
     * Binds every lateinit view and attaches listeners; inflateView would fail on an unbound view
     * if called earlier.
     */
    override fun onCreate() {
        super.onCreate()
        receiveLayout = mView.findViewById(R.id.receiveLayout)
        subTitle = mView.findViewById(R.id.tv_gift_subTitle)
        btnReceiveView = mView.findViewById(R.id.tv_gift_receive)
        // Tracks the click with the current award count before attempting the claim.
        btnReceiveView.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                val map = hashMapOf<String,String>()
                map["couponNum"] = newGiftInfoBean?.awardList?.size.toString()
                map["activityname"] = newGiftInfoBean?.activityName ?: ""
                map["activitycode"] = newGiftInfoBean?.activityCode ?: ""
                UbtTracker.trackClick("platform", "app_home_new", "home_packet2", map)
                onReceive(newGiftInfoBean?.componentKey, newGiftInfoBean?.activityCode)
            }
        })
        checkLayout = mView.findViewById(R.id.checkLayout)
        btnCheckView = mView.findViewById(R.id.tv_gift_check)
        btnCheckView.setOnClickListener(object : OnLazyClickListener {
            override fun onLazyClick(view: View) {
                // Without a detail URL, the click is neither tracked nor navigated.
                val url = newGiftInfoBean?.prizeDetailUrl ?: return
                val map = hashMapOf<String,String>()
                map["couponlist"] = (newGiftInfoBean?.awardList?.map { item ->  item.batchCode }.toString())
                map["activityname"] = newGiftInfoBean?.activityName ?: ""
                map["activitycode"] = newGiftInfoBean?.activityCode ?: ""
                UbtTracker.trackClick("platform", "app_home_new", "home_packetgot_checkbutton", map)
                AdvertManager.openWebPage(view.context, IntentNavigator.create(view.context).url(url))
            }
        })
        recyclerView = mView.findViewById(R.id.gift_recyclerview)
        recyclerView.layoutManager = LinearLayoutManager(requireAppcompatActivity(), RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = newGiftAdapter
        // Item clicks act only after the prize is received and only for offers not yet used. pos
        // indexes gift.awardList directly, the same list passed to updateAwards.
        newGiftAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { _, v, pos ->
            val gift = newGiftInfoBean
            if (gift != null && gift.prizeReceived) {
                val awardBean = gift.awardList?.get(pos)
                if (awardBean != null && !awardBean.offerUsed) {
                    val map = hashMapOf<String,String>()
                    map["batchCode"] = awardBean.batchCode ?: ""
                    map["activityname"] = newGiftInfoBean?.activityName ?: ""
                    map["activitycode"] = newGiftInfoBean?.activityCode ?: ""
                    UbtTracker.trackClick("platform", "app_home_new", "home_packetgot_usebutton", map)
                    AdvertManager.openWebPage(
                        v.context,
                        IntentNavigator.create(v.context).url(awardBean.offerUrl)
                    )
                }
            }
        })
    }

    /**
     * Server result codes checked by loadAwardInfo's failure branch.
     */
    companion object {

        private const val USER_CONTROLLED_BY_RISK = 50200008

        private const val USER_IS_ATTENDED_ACTIVITY = 50201007

        private const val USER_TAG_MISMATCH = 50201020

        private const val NO_ACTIVITIES = 50201015

        private const val NO_SINGLE = 50201021

        private const val NO_NETWORK = 50200006
    }

    /**
     * attachToRoot is false, so the view only takes parent's layout params and is not added to it
     * here.
     */
    override fun onViewCreate(): View =
        LayoutInflater.from(requireAppcompatActivity()).inflate(AtlasR.layout.ad_view_home_page_award, parent, false)

    /**
     * Cancelling first stops responses from reaching views during or after teardown.
     */
    override fun onDestroy() {
        coroutine.cancelJob()

        super.onDestroy()
    }

    override fun onResume() {
        // The first resume is skipped; every later resume reloads the gift info.
        if (!isFirstOpen)
            refresh()
        isFirstOpen = false
        super.onResume()
    }

    override fun refresh() {
        // Logged-out users get a hidden card and no request.
        if (!AdvertManager.isLogin()){
            visible(false)
            return
        }
        loadAwardInfo()
    }
}
