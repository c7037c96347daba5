/*
 * Loads an order's share red-packet content from the marketing service and builds a
 * ShareRedPacketDialog from it, reporting the outcome through DialogLoadCallback. initContent
 * reads orderGuid and extra tracking fields from the extras bundle, then requests the content in a
 * coroutine. A usable response is handed to createDialog. createDialog loads the pop-up image off
 * the main dispatcher, picks the tracking page id from shareEntry, assigns the built dialog and
 * reports success. pageId and businessInfo are shared with the click and page-view trackers set up
 * in init, so those trackers report whatever values were set before the dialog is shown.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare

import android.content.Context
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.cytavel.advertbundle.AdvertManager
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.DialogLoadCallback
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.MarketingService
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.api.ShareRedPacketRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.model.entity.PageContentBean
import com.cytavel.advertbundle.operationdialog.dialogfactory.ordershare.view.ShareRedPacketDialog
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.UbtTracker
import com.cytavel.android.component.logger.core.AppLogger
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.imageloader.constant.Config
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OrderShareOperation(context: Context) : OperationDialog(context) {
    private var pageId: String = ""
    private var orderGuid: String? = null
    /**
     * One builder serves the whole operation; its listeners are set in init and the page data in
     * createDialog.
     */
    private val shareDialogBuilder = ShareRedPacketDialog.Builder(context)
    /**
     * Tracking parameters sent with every click and page-view event. They are filled from the
     * extras and later from the response's activity code and name.
     */
    private val businessInfo = hashMapOf<String, String>()

    init {
        // The listeners read pageId and businessInfo when an event fires, not when they are
        // registered, so they see the values set later by createDialog.
        shareDialogBuilder.setShareClickListener(object : ShareRedPacketDialog.OrderShareClickListener {
            override fun onUbtEvent(contentId: String) {
                UbtTracker.trackClick("platform", pageId, contentId, businessInfo)
            }
        })

        shareDialogBuilder.setDialogChangedListener(object : DialogChangedListener {
            override fun onShow() {
                //可见
                UbtTracker.trackPageView("platform", pageId, businessInfo)
            }

            override fun onDismiss() {
                //不可见
            }
        })
    }

    /**
     * Throws NullPointerException on a null bundle. orderGuid is taken only when its key exists. A
     * missing, null or empty value reports code -1 and skips businessInfo, and initContent then
     * stops on the same check.
     */
    private fun readArguments(bundle: Bundle?, callBack: DialogLoadCallback?) {
        if (bundle == null) throw NullPointerException("Bundle can not be empty!")
        if (bundle.containsKey("orderGuid")) {
            orderGuid = bundle.getString("orderGuid")
        }
        if (orderGuid.isNullOrEmpty()) {
            callBack?.onLoadFailed(-1, "orderGuid can not be empty!")
            return
        }
        if (bundle.containsKey("businessInfo")) {
            // The value must be a HashMap of strings, or the cast throws. Its entries are merged
            // into businessInfo, overwriting keys that are already there.
            businessInfo.putAll(bundle.getSerializable("businessInfo") as HashMap<String, String>)
        }
    }

    private fun createDialog(pageContent: PageContentBean, callBack: DialogLoadCallback?) {
        coroutineSupport.launch {
            // The image is loaded on Dispatchers.Default. When loadDrawable yields null, the
            // bundled red-packet drawable is used instead.
            val drawable = withContext(Dispatchers.Default) {
                // A shareEntry of 1 loads popImg fit-centred; any other value uses the default
                // strategy with error resource 0. A null popImg is requested as an empty string.
                ImageLoader.loadDrawable(
                    when (pageContent.shareEntry) {
                        1 -> {
                            //大图
                            ImageStrategy.Builder()
                                .setScale(Config.SCALE.FIT_CENTER)
                        }
                        else -> {
                            //默认
                            ImageStrategy.withErrorRes(0)
                        }
                    }
                        .buildRequest(pageContent.popImg ?: ""), context
                )
            } ?: ContextCompat.getDrawable(context, R.drawable.ad_ride_over_dialog_share_redpacket)

            // pageId must be set before the dialog is created, because the page-view and click
            // trackers report under it. For example, shareEntry 1 gives the big-image button id,
            // while 2 or null gives the share-button id.
            pageId = when (pageContent.shareEntry) {
                1 -> {
                    //大图
                    "sharingpackets_Inviter_imagebuttonbig_app"
                }
                else -> {
                    //默认
                    "sharingpackets_Inviter_sharebutton_app"
                }
            }
            // The dialog is assigned before onLoadSuccess is called, so it is already set when the
            // callback runs.
            dialog = (
                shareDialogBuilder
                    .setPageId(pageId)
                    .setHashMap(businessInfo)
                    .setDrawable(drawable)
                    .setPageContentBean(pageContent)
                    .create()
            )
            callBack?.onLoadSuccess(this@OrderShareOperation)
        }
    }

    override fun initContent(callBack: DialogLoadCallback?) {
        //获取配置的分享内容
        AppLogger.log("${ubtModel.modelDesc}-------${page?.pageDesc}")
        // readArguments reports its own failure through the callback, so the empty check below
        // returns silently and the failure is not reported twice.
        readArguments(extras, callBack)
        if (orderGuid.isNullOrEmpty()) return
        coroutineSupport.launch {
            val shareRedpacketCall = AdvertNetClient.getMarketingService(MarketingService::class.java)
                .shareRedPacketInfo(
                    ShareRedPacketRequest(orderGuid)
                )
            // Suspends this coroutine until the service response arrives.
            val shareRedpacket = shareRedpacketCall.awaitHiResponse()
            // Branches are tried in order. A token error logs the user out without calling the
            // callback; any other failure reaches onLoadFailed.
            when {
                shareRedpacket.isSuccess -> {
                    // A success with no data, or with data that lacks pageContent, is still
                    // reported as a failure with the response's code and message.
                    shareRedpacket.data?.apply {
                        val pageContent = shareRedpacket.data?.pageContent

                        if (pageContent == null) {
                            //异常时弹窗关闭
                            callBack?.onLoadFailed(shareRedpacket.code, shareRedpacket.msg)

                        } else {
                            // A missing activity code or name is stored as an empty string, so
                            // both keys are present once the content arrives.
                            businessInfo["activitycode"] = activityCode ?: ""
                            businessInfo["activityname"] = activityName ?: ""

                            createDialog(pageContent, callBack)
                        }

                    } ?: let {
                        //异常时弹窗关闭
                        callBack?.onLoadFailed(shareRedpacket.code, shareRedpacket.msg)
                    }
                }
                shareRedpacket.isTokenError -> AdvertManager.logout(context)
                else -> callBack?.onLoadFailed(shareRedpacket.code, shareRedpacket.msg)
            }
        }
    }

    /**
     * Supplies the tracking model whose modelDesc is logged at the start of initContent.
     */
    override fun createUbtModel(): UbtModel {
        //重写创建UBT模型
        return UbtModel("shareRedPacketsPop", "分享红包弹窗")
    }
}
