/*
 * Lets the home-page popup model drive the update dialog. checkVersion only stores the update
 * proxy and registers this object under the selective and force update keys; the update work
 * starts later, when intercept is called with data. intercept turns that data into UpdateInfo and
 * then either aborts the callback or hands the info to the proxy. The prompter's show, disappear
 * and abort events come back to this object and are passed on to the stored InterceptCallback, so
 * the popup model learns when the dialog is shown, done or cancelled.
 */
package com.cytavel.versionupdate.module.checker

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.routerprotocol.service.homepage.homedialog.ComposeDialogConfig
import com.cytavel.routerprotocol.service.homepage.homedialog.InterceptCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.module.manager.IUpdate
import com.cytavel.versionupdate.module.manager.UpdateManager
import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter
import com.cytavel.versionupdate.module.prompter.IPrompterShowCallback
import com.cytavel.versionupdate.record.GraynessRecord
import com.cytavel.versionupdate.utils.UpdateUtils

/**
 * description: 这一策略是为了满足首页弹窗管理模型进行的替换策略
 */
class ComposeDialogChecker : PopupInterceptor, IUpdateChecker, IPrompterShowCallback {

    /**
     * Each intercept call replaces this value, and the same instance serves both registered keys,
     * so the latest call wins.
     */
    var callback: InterceptCallback? = null
    private var updateProxy: IUpdate? = null

    override fun checkVersion(params: Map<String, Any?>, updateProxy: IUpdate) {
        this.updateProxy = updateProxy
        ComposeDialogConfig.register(VERSION_UPDATE_DIALOG_KEY, this)
        ComposeDialogConfig.register(VERSION_FORCE_UPDATE_DIALOG_KEY, this)
    }
    private fun handleError(msg: String?) {
        onAfterCheck(false)
        UpdateUtils.onUpdateError(2000, msg)
    }

    private fun handleSuccess(updateInfo: UpdateInfo, updateProxy: IUpdate?) {
        onAfterCheck(updateInfo.isHasUpdate)
        //如果存在灰度发布,保存服务器生成的灰度发布标识id
        GraynessRecord.saveTestId(InitDataHolder.context, updateInfo)
        // With no stored proxy, for instance if intercept runs before checkVersion, nothing
        // further happens here and the callback gets no call.
        if (updateProxy != null) {
            // Show events are routed to this checker only for an UpdateManager whose prompter is a
            // BaseUpdatePrompter.
            if (updateProxy is UpdateManager) {
                (updateProxy.mIUpdatePrompter as? BaseUpdatePrompter)?.apply {
                    showCallback = this@ComposeDialogChecker
                }
            }
            if (updateInfo.isHasUpdate) {
                updateProxy.findNewVersion(updateInfo, updateProxy)
            } else {
                updateProxy.noNewVersion(null, updateInfo)
                callback?.onAborted("没有新版本isHasUpdate为false")
            }
        }
    }

    override fun intercept(context: Context, data: Any?, callback: InterceptCallback) {
        this.callback = callback
        var dataInfo: UpdateInfo? = null
        val gson = Gson()
        if (data != null){
            dataInfo = try {
                val jsonData = gson.toJson(data)
                // Data of any shape is serialized to JSON and parsed back as UpdateInfo; a parse
                // error yields null and takes the error path.
                val dataClassType = object : TypeToken<UpdateInfo>() {}.type
                gson.fromJson<UpdateInfo?>(jsonData, dataClassType)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
        if (dataInfo == null) {
            handleError(null)
            callback.onAborted("数据为空")
        } else {
            handleSuccess(dataInfo, updateProxy)
        }
    }

    override fun onAbort() {
        callback?.onAborted("防疲劳或取消")
    }

    override fun onAfterCheck(hasUpdate: Boolean) {
        InitDataHolder.appConfig.onCheckUpdateListener?.onAfterCheck(hasUpdate)
    }

    override fun onBeforeCheck() {
        InitDataHolder.appConfig.onCheckUpdateListener?.onBeforeCheck()
    }

    override fun onDisappear() {
       callback?.onComplete()
    }

    override fun onShow() {
        callback?.onShown()
    }

    companion object {
        private const val VERSION_UPDATE_DIALOG_KEY = "selectiveUpdate"
        private const val VERSION_FORCE_UPDATE_DIALOG_KEY = "forceUpdate"
    }

}
