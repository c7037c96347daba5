/*
 * Loads the bottom operation position over the network and binds it into a BottomBannerView, with
 * a main image banner for posType 4 and sub image banners for posType 5. loadPosInfo launches a
 * coroutine, awaits the response and, on success, hands the data to bindPosBean, which creates the
 * view once, binds each group in list order and then calls onLoaded. Binding reports a page-view
 * exposure per item, while a click reports a kp01 event and opens the item URL. The
 * mainBannerShown flag decides which sub items count as first-screen.
 */
package com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner

import android.content.Context
import com.cytavel.advertbundle.AdvertManager
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.OperationPosCallback
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.base.ExpandBehavior
import com.cytavel.advertbundle.operationpos.base.OperationPosObserver
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.api.BottomPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomBannerGroup
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomBannerItems
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.model.entity.BottomPosBean
import com.cytavel.advertbundle.operationpos.posfactory.main.bottombanner.view.BottomBannerView
import com.cytavel.advertbundle.utils.AdvertTypeResolver
import com.cytavel.advertbundle.utils.UbtTracker
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import kotlinx.coroutines.launch

/**
 * 底部运营位：主图 / 副图
 */
class BottomOperationPos(val context: Context) : BaseOperationPos(), ExpandBehavior, OperationPosObserver {

    /**
     * Coroutine scope that runs the network request in loadPosInfo.
     */
    private val tracker = JobCoroutineScope()

    /**
     * Set when a posType 4 group is bound and never reset, so it also affects sub groups bound in
     * later loads.
     */
    private var mainBannerShown = false

    /** 超出首屏的副图项目 */
    private val extraItems = arrayListOf<BottomBannerItems>()

    init {
        // Registers this instance as its own update and expand behavior; no lifecycle behavior is
        // set here.
        setUpdateBehavior(this)
        setExpandBehavior(this)
    }

    /**
     * 构建 UBT 页面 ID
     */
    private fun buildPageId(postType: Int, itemIndex: Int = 0): String {
        // The branch is chosen by the parameter, but the type label comes from the instance's
        // postType. Sub images append "_0" plus itemIndex, so itemIndex 2 ends the id in "_02";
        // any other type yields an empty id.
        return when (postType) {
            // 主图
            4 -> {
                context.getString(R.string.ad_str_bottom_main_ubt_page_id, AdvertTypeResolver.typeLabel(context, this.postType))
            }
            // 副图
            5 -> {
                context.getString(R.string.ad_str_bottom_second_ubt_page_id, AdvertTypeResolver.typeLabel(context, this.postType)) + "_0$itemIndex"
            }
            else -> ""
        }
    }

    /**
     * 点击时上报 kp01 事件
     */
    private fun reportExposure(posType: Int, items: BottomBannerItems, displayIndex: Int) {
        val pageId = buildPageId(posType, displayIndex)

        // Main and sub images differ only in resourceId: with displayIndex 1, main gives the
        // prefix plus "_sl_01" and sub gives the prefix plus "_sl_0_01". Other types return
        // without reporting.
        val properties = when (posType) {
            4 -> hashMapOf(
                "contentId" to (items.guid ?: ""),
                "contentName" to (items.title ?: ""),
                "resourceId" to (AdvertTypeResolver.typePrefix(context, postType) + "_sl_0" + displayIndex),
                "resourceType" to "2"
            )
            5 -> hashMapOf(
                "contentId" to (items.guid ?: ""),
                "contentName" to (items.title ?: ""),
                "resourceId" to (AdvertTypeResolver.typePrefix(context, postType) + "_sl_0_0" + displayIndex),
                "resourceType" to "2"
            )
            else -> return
        }

        UbtTracker.trackClick("营销", pageId, "kp01", properties)
    }

    private fun onBannerItemClick(posBean: BottomBannerGroup, position: Int) {
        // position indexes only the items that have a picture URL, matching the URL list handed to
        // the view; a null item list ends the method.
        val item = posBean.advertItems?.filter { it.posPicUrl != null }?.get(position) ?: return
        // The reported index is one-based, so position 0 is sent as 1.
        reportExposure(posBean.posType, item, position + 1)
        val intentNavigator = IntentNavigator.create(context).url(item.url)
        AdvertManager.openWebPage(context, intentNavigator)
    }

    private fun bindPosBean(bean: BottomPosBean, callBack: OperationPosCallback?) {
        val posList = bean.indexOperationPos

        // A null or empty list skips binding, but onLoaded is still called below.
        if (!posList.isNullOrEmpty()) {
            // The view is created once and reused across loads.
            if (view == null)
                view = BottomBannerView(context)

            for (posBean in posList) {
                // Groups are bound in list order, so a main group listed after a sub group has not
                // yet set the flag when that sub group is checked.
                if (posBean.posType == 4) {
                    mainBannerShown = true
                    bindMainBanners(view as BottomBannerView, posBean)
                }

                if (posBean.posType == 5)
                    bindSubBanners(view as BottomBannerView, posBean)
            }
        }

        callBack?.onLoaded(this)
    }

    /**
     * 绑定主图 banner 并上报曝光
     */
    private fun bindMainBanners(view: BottomBannerView, posBean: BottomBannerGroup) {
        val urlList = arrayListOf<String>()
        // Every item is reported as exposed, even one without a picture URL, while only non-null
        // URLs reach the view.
        posBean.advertItems?.forEach { item ->
            item.posPicUrl?.let { urlList.add(it) }
            reportItemEvent(buildPageId(posBean.posType), item)
        }
        view.setMainBannerInfo(urlList)

        // The listener captures posBean, so a click resolves against this group's items.
        view.mainBannerClick = BottomBannerView.BottomMainBannerClickListener { position ->
            onBannerItemClick(posBean, position)
        }
    }

    /**
     * 绑定副图 banner 并上报曝光
     * 主图不存在时首屏展示前2张
     */
    private fun bindSubBanners(view: BottomBannerView, posBean: BottomBannerGroup) {
        val urlList = arrayListOf<String>()
        posBean.advertItems?.forEachIndexed { index, item ->
            item.posPicUrl?.let { urlList.add(it) }

            // Without a bound main group, items at index 0 and 1 are reported as first-screen with
            // page ids ending "_01" and "_02"; all other items, or all of them once a main group
            // was bound, are kept in extraItems instead.
            if (!mainBannerShown && index < 2) {
                // 首屏展示
                reportItemEvent(buildPageId(posBean.posType, index + 1), item, context.getString(R.string.ad_str_first_screen))
            } else {
                // 非首屏：暂存
                extraItems.add(item)
            }
        }
        view.setSubBannerInfo(urlList)

        view.subBannerClick = BottomBannerView.BottomSubBannerClickListener { position ->
            onBannerItemClick(posBean, position)
        }
    }

    /**
     * 上报单个元素的曝光事件
     */
    private fun reportItemEvent(pageId: String, item: BottomBannerItems, additionValue: String? = null) {
        // A missing guid, title or additional value is sent as an empty string.
        val properties = hashMapOf(
            "flagType" to (item.guid ?: ""),
            "flagValue" to (item.title ?: ""),
            "additionValue" to (additionValue ?: "")
        )
        UbtTracker.trackPageView("营销", pageId, properties)
    }

    fun loadPosInfo(callBack: OperationPosCallback?) {
        tracker.launch {
            // Requests using the instance's postType and suspends until the response arrives.
            val resp = awaitHiResponse(AdvertNetClient.getPlatformService(AdRequestService::class.java).loadMainBottomBanner(BottomPosRequest(postType)))
            if (resp.isSuccess) {
                bindPosBean(resp.data, callBack)
            } else {
                // Only API failures reach onFailure; other unsuccessful responses invoke no
                // callback.
                if (resp.isApiFailed)
                    callBack?.onFailure(resp.code, resp.msg)
            }
        }
    }
}
