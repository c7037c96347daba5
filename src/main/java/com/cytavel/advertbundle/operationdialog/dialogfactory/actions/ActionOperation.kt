/*
 * Loads a marketing activity from the network and turns it into one of three web dialogs, chosen
 * by the page type in the response. initContent launches a coroutine that requests the activity,
 * keyed by dialogTag or by a name resolved from priority, then passes the data to applyDialogInfo
 * before reporting to the callback. applyDialogInfo sets dialog only when the data has a URL,
 * TipUtils.shouldShowTip returns true for the count and time keys with fatigueTime, and pageType
 * is 1, 2 or 3. Events reported from the web page go to tracking, and the untagged ones also write
 * a tip record under those same keys.
 */
package com.cytavel.advertbundle.operationdialog.dialogfactory.actions

import android.content.Context
import com.cytavel.advertbundle.hybrid.behavior.HybridAdvertBehavior
import com.cytavel.advertbundle.netapi.client.AdvertNetClient
import com.cytavel.advertbundle.operationdialog.DialogLoadCallback
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.MarketingService
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.api.ActionDialogRequest
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.model.entity.ActionDialogInfo
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view.ActionDefaultWebDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view.ActionFullScreenDialog
import com.cytavel.advertbundle.operationdialog.dialogfactory.actions.view.ActionHalfScreenDialog
import com.cytavel.advertbundle.ubt.UbtModel
import com.cytavel.advertbundle.utils.AdvertTypeResolver
import com.cytavel.android.component.logger.core.HbLogger
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.util.TipUtils
import kotlinx.coroutines.launch

/**
 * <pre>
 *     desc   : 运营统一活动入口
 * </pre>
 */
class ActionOperation(context: Context) : OperationDialog(context) {

    /**
     * Set only on the branch that tries to build a dialog, so it holds the data behind the current
     * dialog.
     */
    private var dialogInfo: ActionDialogInfo? = null

    private val hybridBehavior = object : HybridAdvertBehavior {
        override fun reportUbtEvent(hashMap: HashMap<String, String>) {
            // recordTip writes the same two keys that shouldShowTip reads in applyDialogInfo, so
            // events reported here feed the record that gates the next display.
            trackModelEvent(hashMap)
            TipUtils.recordTip(context, "last_ride_over_lack_draw_count", "last_ride_over_lack_draw_time")
        }

        override fun reportUbtEventWithId(hashMap: HashMap<String, String>) {
            // Tracked under the model id from createUbtModel; unlike reportUbtEvent, this writes
            // no tip record.
            trackEvent(ubtModel.modelId, hashMap)
        }
    }

    private fun applyDialogInfo(info: ActionDialogInfo?) {
        val message = when {
            info == null -> {
                "接口返回数据为空！"
            }
            info.activityUrl.isNullOrEmpty() -> {
                "url 不能为空 ！"
            }
            TipUtils.shouldShowTip(
                context,
                "last_ride_over_lack_draw_count",
                "last_ride_over_lack_draw_time",
                info.fatigueTime
            ) -> {
                // Stored before pageType is matched, so an unknown page type still keeps the info
                // while dialog becomes null.
                dialogInfo = info
                val urlDialog = when (info.pageType) {
                    1 -> {
                        //半屏弹窗
                        ActionHalfScreenDialog.Builder(context)
                            .setUrl(info.activityUrl)
                            .setHybridAdvertBehavior(hybridBehavior)

                    }
                    2 -> {
                        //全屏弹窗
                        ActionFullScreenDialog.Builder(context)
                            .setUrl(info.activityUrl)
                            .setHybridAdvertBehavior(hybridBehavior)
                    }
                    3 -> {
                        //默认无高度要求网页
                        ActionDefaultWebDialog.Builder(context)
                            .setUrl(info.activityUrl)
                            .setHybridAdvertBehavior(hybridBehavior)
                    }
                    else -> {
                        null
                    }
                }
                // The return skips the log below; when the page type matched no builder, dialog is
                // null and no message is logged.
                dialog = urlDialog?.create()
                return
            }
            else -> {
                "当日展示次数已经用完！"
            }
        }
        HbLogger.log(message)
    }

    override fun createUbtModel(): UbtModel {
        return UbtModel("openPackage", "拆礼包")
    }

    override fun initContent(callBack: DialogLoadCallback?) {
        HbLogger.log("${ubtModel.modelDesc}-------${page?.pageDesc}")
        coroutineSupport.launch {
            // A set dialogTag takes precedence; otherwise the request is keyed by the type name
            // that AdvertTypeResolver resolves from priority.
            val request = ActionDialogRequest(
                dialogTag ?: AdvertTypeResolver.typeName(
                    priority
                )
            )
            val call =
                AdvertNetClient.getMarketingService(MarketingService::class.java).getActionDialog(request)
            val response = call.awaitHiResponse()
            // Success reaches onLoadSuccess; API failure and any other outcome reach onLoadFailed.
            if (response.isSuccess) {
                applyDialogInfo(response.data)
                // Reported as success even when applyDialogInfo built no dialog, so this callback
                // does not guarantee that dialog is set.
                callBack?.onLoadSuccess(this@ActionOperation)
            } else {
                callBack?.onLoadFailed(response.code, response.msg)
            }
        }
    }

    companion object

}
