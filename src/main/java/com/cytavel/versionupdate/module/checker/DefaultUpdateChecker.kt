/*
 * Runs the update check as an asynchronous POST of the given params and reports the outcome to the
 * app's check listener. The result then goes to the update proxy as either a new version or no new
 * version. Failures are reported with code 2000.
 */
package com.cytavel.versionupdate.module.checker

import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.module.httpservice.HttpUpdateService
import com.cytavel.versionupdate.module.httpservice.IHttpUpdateService
import com.cytavel.versionupdate.module.manager.IUpdate
import com.cytavel.versionupdate.record.GraynessRecord
import com.cytavel.versionupdate.utils.UpdateUtils

/**
 *  版本更新检测默认请求
 *
 */
class DefaultUpdateChecker : IUpdateChecker {

    /**
     * Created on the first checkVersion call and reused after that.
     */
    private val httpUpdateService: HttpUpdateService by lazy {
        HttpUpdateService()
    }

    override fun onBeforeCheck() {
        InitDataHolder.appConfig.onCheckUpdateListener?.onBeforeCheck()
    }

    override fun onAfterCheck(hasUpdate: Boolean) {
        InitDataHolder.appConfig.onCheckUpdateListener?.onAfterCheck(hasUpdate)
    }

    override fun checkVersion(params: Map<String, Any?>, updateProxy: IUpdate) {
        httpUpdateService.asyncPost(params, object : IHttpUpdateService.Callback {

            override fun onError(throwable: Throwable?) {
                onAfterCheck(false)
                UpdateUtils.onUpdateError(2000, throwable?.message)
            }

            override fun onSuccess(updateInfo: UpdateInfo) {
                // The listener hears the result and the gray-release id is saved before the
                // branch, so both happen whether or not an update was found.
                onAfterCheck(updateInfo.isHasUpdate)
                //如果存在灰度发布,保存服务器生成的灰度发布标识id
                GraynessRecord.saveTestId(InitDataHolder.context, updateInfo)
                if (updateInfo.isHasUpdate) {
                    updateProxy.findNewVersion(updateInfo, updateProxy)
                } else {
                    updateProxy.noNewVersion(null, updateInfo)
                }
            }
        })
    }
}
