/*
 * Loads a home-page promotional popup from the network, picks one entry for the current page
 * through AdDialogManager, preloads its image, and only then builds the dialog and reports
 * success. initContent starts the flow, and refreshDialogInfo fills dialogInfo and actionInfo. The
 * click and show listeners set up in init read those two fields later. A click opens the entry's
 * URL tagged with a priority-based source code, and onResume opens it again after a login.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.cytavel.advertbundle.AdvertManager
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.netapi.service.AdRequestService
import com.cytavel.advertbundle.operationdialog.DialogLoadCallback
import com.cytavel.advertbundle.operationdialog.basedialog.DialogChangedListener
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.api.HomePageDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity.DialogInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.model.entity.cache.AdDialogManager
import com.cytavel.advertbundle.operationdialog.dialogfactory.homepage.dialog.view.AdHomePageDialog
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.UrlUtils
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.bundlelibrary.util.IntentNavigator
import com.cytavel.imageloader.ImageLoader
import com.cytavel.imageloader.ImageStrategy
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AdHomePageOperation(context: Context) :
    OperationDialog(context) {
    private val dialogBuilder: AdHomePageDialog.Builder = AdHomePageDialog.Builder(context)
    private var dialogInfo: DialogInfo? = null

    // Set when the page could not be opened because the user was not logged in yet
    private var pendingShow = false
    /**
     * Tracking parameters shared by the click and show events; refreshDialogInfo rebuilds them on
     * each successful selection.
     */
    private val actionInfo: HashMap<String, String> by lazy {
        HashMap<String, String>()
    }

    init {
        dialogBuilder.setClick(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View) {
                // The dialog is dismissed before navigating, so the popup does not stay over the
                // opened page.
                dialog?.dismiss()

                dialogInfo?.also {
                    val url = it.url

                    if (!url.isNullOrEmpty()) {
                        // This is evaluated on every click, so a later click made while logged in
                        // resets the flag; the page is still opened immediately either way.
                        pendingShow = !AdvertManager.isLogin()

                        trackEvent(ubtModel.modelId, actionInfo)
                        AdvertManager.openWebPage(context, buildActionRequest(it.url))
                    }
                }
            }
        })
        dialogBuilder.setDialogChangedListener(object : DialogChangedListener {
            override fun onShow() {
                trackModelEvent(actionInfo)

                // The show is recorded against the page id and entry guid when the dialog appears,
                // not when data is loaded.
                AdDialogManager.saveTip(page?.pageId, dialogInfo?.guid)
            }
            override fun onDismiss() {}
        })
    }



    override fun initContent(callBack: DialogLoadCallback?) {

        HbLogger.log("${ubtModel.modelDesc}-------${page?.pageDesc}")

        // The request runs on the inherited coroutine scope; a failed response forwards the
        // server's own code and message unchanged.
        coroutineSupport.launch {
            val service = AdvertNetClient.getPlatformService(AdRequestService::class.java)
            val response = service.loadHomePageDialog(HomePageDialogRequest(priority)).awaitHiResponse()
            if (response.isSuccess()) {
                refreshDialogInfo(response.data, callBack)
            } else {
                callBack?.onLoadFailed(response.code, response.msg)
            }
        }
    }

    private fun refreshDialogInfo(
        info: ArrayList<DialogInfo>?,
        callBack: DialogLoadCallback?
    ) {
        // A null or empty list ends the flow with code 101 before any selection or image work.
        if (info.isNullOrEmpty()) {
           callBack?.onLoadFailed(101, "未获取到活动信息！")
            return
        }

        // AdDialogManager chooses the entry for this page; null is also reported as 101, so
        // callers cannot tell the two cases apart by code.
        dialogInfo = AdDialogManager.getDialogInfo(page?.pageId, info)

        if (dialogInfo == null) {
            callBack?.onLoadFailed(101, "展示次数已经用完！")
            return
        }
        // Cleared first so keys from an earlier load never carry over; a missing title or guid is
        // stored as an empty string.
        actionInfo.clear()
        actionInfo["activity_name"] = dialogInfo?.activityTitle ?: ""
        actionInfo["activity_id"] = dialogInfo?.guid ?: ""

        coroutineSupport.launch {
            // Image decoding runs on the IO dispatcher with a 20 corner radius; a missing resource
            // URL becomes an empty request.
            val drawable = withContext(Dispatchers.IO) {
                val uri = dialogInfo?.activityResourceUrl ?: ""
                ImageStrategy.withErrorRes(0).setCornersRadius(20).buildRequest(uri).let {
                    ImageLoader.loadDrawable(it, context)
                }
            }

            // A null drawable reports 102, but a destroyed Activity returns silently, so the
            // caller then gets neither success nor failure.
            if (drawable == null) {
                callBack?.onLoadFailed(102, "加载网络图片失败！")
                return@launch
            } else if (context is Activity) {
                if (context.isDestroyed) {
                    return@launch
                }
            }

            // dialog is assigned only here, so the click handler's dismiss does nothing before a
            // successful load.
            dialog = dialogBuilder.setImageDrawable(drawable).create()

            callBack?.onLoadSuccess(this@AdHomePageOperation)
        }
    }

    /**
     * Only priorities 1, 2, 4, 5, 6 and 10 append a fixed source code; any other value, for
     * example 3, leaves the URL unchanged.
     */
    private fun buildActionRequest(url: String?): IntentNavigator {
        var _url = url
        when(priority) {
            1 -> {
                _url = UrlUtils.appendSourceCode(_url, "app_dc_map_tc01")
            }
            2 -> {
                _url = UrlUtils.appendSourceCode(_url, "app_zlc_map_tc01")
            }
            4 -> {
                _url = UrlUtils.appendSourceCode(_url, "app_ddc_map_tc01")
            }
            5 -> {
                _url = UrlUtils.appendSourceCode(_url, "app_dache_map_tc01")
            }
            6 -> {
                _url = UrlUtils.appendSourceCode(_url, "app_sfc_map_tc01")
            }
            10 -> {
                _url = UrlUtils.appendSourceCode(_url, "app_hd_map_tc01")
            }
        }

        return IntentNavigator
            .create(context)
            .url(_url.toString())
            .channel("tc")
    }

    /**
     * The model id feeds trackEvent on click and the description is logged when loading starts.
     */
    override fun createUbtModel(): UbtModel {
        return UbtModel("market.popup", "首页营销弹窗")
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume() {
        // The flag is cleared before opening so that a single login produces only one extra
        // navigation, using the currently selected entry's URL.
        if (pendingShow && AdvertManager.isLogin()) {
            pendingShow = false

            AdvertManager.openWebPage(context, buildActionRequest(dialogInfo?.url))
        }
    }
}
