/*
 * Fetches the wallet operation positions from the ad service, caches the response under a per-user
 * key, and renders it into one of two views chosen by the scene given at construction. loadPos
 * runs the request in its own coroutine scope. On success it stores the bean and passes it to
 * bindPos, which picks the card view or the bottom-banner view and reuses an existing view of the
 * right type. Each bind step logs a page view and installs click listeners that log a click and
 * open the item's URL as a web page. The optional OperationPosCallback receives either the loaded
 * instance or a failure code and message.
 */
package com.cytavel.advertbundle.operationpos.posfactory.wallet

import android.content.Context
import android.view.View
import com.cytavel.advertbundle.AdvertManager
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationpos.OperationPosCallback
import com.cytavel.advertbundle.operationpos.base.BaseOperationPos
import com.cytavel.advertbundle.operationpos.base.OperationPosObserver
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.api.WalletPosRequest
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletBottomBannerInfo
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletCardOperationPos
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletPosBean
import com.cytavel.advertbundle.operationpos.posfactory.wallet.model.entity.WalletSceneEnum
import com.cytavel.advertbundle.operationpos.posfactory.wallet.view.WalletBottomBannerView
import com.cytavel.advertbundle.operationpos.posfactory.wallet.view.WalletCardView
import com.cytavel.advertbundle.utils.JsonCacheStore
import com.cytavel.advertbundle.utils.UbtTracker
import com.cytavel.bundlelibrary.coroutine.JobCoroutineScope
import com.cytavel.bundlelibrary.util.ByteStrings
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch
import java.nio.charset.Charset

/**
 * Acts as its own observer and keeps the scene fixed for its lifetime, so one instance only ever
 * binds one kind of view.
 */
class WalletPosView(context: Context, walletSceneEnum: WalletSceneEnum) : BaseOperationPos(), OperationPosObserver {

    var context = context
        private set

    private var sceneEnum = walletSceneEnum

    // 缓存value
    private val cacheValue: String? by lazy {
        // Runs once per instance, the first time cardInfoKey is read, so the key suffix stays tied
        // to whichever user was current at that moment.
        val uid = UserDbHelper.getInstance().currentUser().uid()
        val encodeTpye = "utf-8"
        // A null uid skips encoding and leaves the value null, and the key template then appends
        // the text "null", so every such case shares one key.
        val bytes = uid?.toByteArray(Charset.forName(encodeTpye))
        bytes?.run {
            ByteStrings.encode(bytes, 0, bytes.size)
        }
    }

    // 卡包缓存key
    private val cardInfoKey by lazy { "sp_ad_wallet_card_info$cacheValue" }

    /**
     * Each loadPos call launches a separate job in this scope.
     */
    private var posLoadState = JobCoroutineScope()

    init {
        // Registers this instance in its own observer list, so the base class notifies this object
        // itself.
        this.addObserver(this)
    }

    fun loadPos(callBack: OperationPosCallback? = null) {
        posLoadState.launch {
            // Sends a default WalletPosRequest and suspends until the response arrives.
            val result = AdvertNetClient.getPlatformService(AdRequestService::class.java)
                    .loadWalletPos(WalletPosRequest())
                    .awaitHiResponse()
            // The bean is cached before it is bound, so the stored copy is written whether or not
            // binding finds data for this scene.
            if (result.isSuccess) {
                //  request success
                val posBean = result.data as WalletPosBean?
                // 缓存
                JsonCacheStore.putCache(cardInfoKey, posBean)
                // render ui
                bindPos(posBean, callBack)
            } else {
                // A token error logs the user out without calling the callback, and a result with
                // neither flag set reaches no callback at all.
                if (result.isTokenError) {
                    // token error
                    AdvertManager.logout(context)
                } else if (result.isApiFailed) {
                    // api failed
                    callBack?.onFailure(result.code, result.msg)
                }
            }
        }
    }

    private fun bindPos(walletPosBean: WalletPosBean?, callBack: OperationPosCallback?) {
        // Both the cached path and the network path can arrive here with no data, and both are
        // reported with code -1.
        if (walletPosBean == null) {
            callBack?.onFailure(-1, "缓存/接口数据为空！")
            return
        }
        // The scene decides which section of the bean is read, and any other scene binds nothing.
        when (sceneEnum) {
            WalletSceneEnum.WALLET_BUY_CARD -> {
                val walletCardOperationPos = walletPosBean.walletCardOperationPos
                if (walletCardOperationPos != null) {
                    // A new WalletCardView is created only when the current view is of another
                    // type, so repeated loads rebind the same view.
                    if (getView() !is WalletCardView) {
                        setView(WalletCardView(context))
                    }
                    bindCard(view as WalletCardView, walletCardOperationPos)
                }
            }
            WalletSceneEnum.WALLET_BOTTOM_BANNER -> {
                val walletOperationPos = walletPosBean.walletOperationPos
                // A null or empty list leaves the current view as it was.
                if (!walletOperationPos.isNullOrEmpty()) {
                    if (getView() !is WalletBottomBannerView) {
                        setView(WalletBottomBannerView(context))
                    }
                    bindBottomBanners(view as WalletBottomBannerView, walletOperationPos)
                }
            }
            else -> {
            }
        }
        // Reached for every non-null bean, including when the scene's section was missing and no
        // view was set.
        callBack?.onLoaded(this)
    }

    private fun bindBottomBanners(walletBottomBannerView: WalletBottomBannerView, pos: ArrayList<WalletBottomBannerInfo>) {
        // The first item fills the left slot and the second fills the right slot, and items past
        // index 1 are ignored. For example, a one-item list fills only the left slot and leaves
        // the right slot untouched.
        if (pos.size >= 1) {
            val info = pos[0]
            val metaMap = hashMapOf<String, Any?>(
                    "flagType" to info.guid,
                    "flagValue" to info.title
            )
            // The page view is logged on every bind, so each successful load logs it again.
            UbtTracker.trackPageView(
                    "营销",
                    "APP_钱包_底部运营位_左",
                    metaMap
            )
            walletBottomBannerView.setLeftBannerInfo(info.posPicUrl)
            // The listener captures this item, so a click logs and opens the item that was bound
            // most recently through this path.
            walletBottomBannerView.setLeftClickListener(object : WalletBottomBannerView.LifeImageClickListener {
                override fun onLifeImageClick(view: View) {
                    val metadata = hashMapOf<String, Any?>(
                            "contentId" to info.guid,
                            "contentName" to info.title,
                            "resourceId" to "qb_b01",
                            "resourceType" to "2"
                    )
                    UbtTracker.trackClick("营销",
                            "APP_钱包_底部运营位_左",
                            "qb_b01",
                            metadata)

                    // Opens the item's URL as a web page through AdvertManager.
                    val navigator = IntentNavigator.create(context).url(info.url)
                    AdvertManager.openWebPage(context, navigator)
                }
            })
        }

        // Same steps as the left slot, with the right-slot event name and resource id qb_b02.
        if (pos.size >= 2) {
            val info = pos[1]
            val metaMap = hashMapOf<String, Any?>(
                    "flagType" to info.guid,
                    "flagValue" to info.title
            )
            UbtTracker.trackPageView(
                    "营销",
                    "APP_钱包_底部运营位_右",
                    metaMap
            )
            walletBottomBannerView.setRightBannerInfo(info.posPicUrl)
            walletBottomBannerView.setRightClickListener(object : WalletBottomBannerView.RightImageClickListener {
                override fun onRightImageClick(view: View) {
                    val metadata = hashMapOf<String, Any?>(
                            "contentId" to info.guid,
                            "contentName" to info.title,
                            "resourceId" to "qb_b02",
                            "resourceType" to "2"
                    )
                    UbtTracker.trackClick("营销",
                            "APP_钱包_底部运营位_右",
                            "qb_b02",
                            metadata)

                    val navigator = IntentNavigator.create(context).url(info.url)
                    AdvertManager.openWebPage(context, navigator)

                }
            })
        }
    }

    /**
     * Logs a page view for the card position, sets its two titles, and routes the receive button
     * to the position's URL.
     */
    private fun bindCard(walletCardView: WalletCardView, pos: WalletCardOperationPos) {
        val metaMap = hashMapOf<String, Any?>(
                "flagType" to pos.guid,
                "flagValue" to pos.title
        )
        UbtTracker.trackPageView(
                "营销",
                "App_钱包页_领卡运营位",
                metaMap
        )

        // The front title and the button title come from separate fields of the position.
        walletCardView.setWalletCardViewTitle(pos.frontTitle, pos.btnTitle)
        walletCardView.setOnClickListener(object : WalletCardView.WalletCardClickListener {
            override fun onReceiveClick(view: View) {
                val metadata = hashMapOf<String, Any?>(
                        "contentId" to pos.guid,
                        "contentName" to pos.title,
                        "resourceId" to "wallet_card_button",
                        "resourceType" to "2"
                )
                UbtTracker.trackClick("营销",
                        "App_钱包页_领卡运营位",
                        "wallet_card_button",
                        metadata)

                // Uses the URL of the position captured at bind time.
                val intentNavigator = IntentNavigator.create(context).url(pos.url)
                AdvertManager.openWebPage(context, intentNavigator)
            }
        })
    }
}
