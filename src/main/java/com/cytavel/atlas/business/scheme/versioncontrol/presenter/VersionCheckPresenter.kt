/*
 * Runs the update path after the user confirms. onUpdateClick logs the click and asks
 * SchemeService for the latest version on the presenter's coroutine. A successful answer goes to
 * applyVersionResult, which either starts an APK download or tells the user the device is too old.
 * Once the request returns, successful or not, the view is finished.
 */
package com.cytavel.atlas.business.scheme.versioncontrol.presenter

import android.content.Context
import android.os.Build
import com.blankj.utilcode.util.MetaDataUtils
import com.cytavel.atlas.service.ServiceLocator
import com.cytavel.atlas.business.scheme.SchemeService
import com.cytavel.bundlelibrary.business.presenter.impl.AbstractPresenter
import com.cytavel.bundlelibrary.ubt.UbtUtil
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.rentcar.R
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.userbundle.business.versionupdate.download.ApkDownloader
import com.cytavel.userbundle.business.versionupdate.model.api.VersionCheckRequest
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult
import kotlinx.coroutines.launch

class VersionCheckPresenter(context: Context,
                            val view: SchemeVersionControlPresenter.SchemeVersionControlView)
    : AbstractPresenter(context, view), SchemeVersionControlPresenter {

    init {
        // Logged once per presenter, which the activity creates during init, so it marks each
        // opening of the update screen.
        UbtUtil.addPlatformPageView("APP_活动触发_版本更新弹窗")
    }

    override fun onUpdateClick() {
        UbtUtil.addPlatformClickBtn("APP_活动触发_版本更新弹窗","APP_活动触发_版本更新弹窗_立即更新",null)
        coroutine.launch {
            val schemeService: SchemeService = ServiceLocator.getService(SchemeService::class.java)
            // The request carries the installed app version, the source id and the SYSTEM_CODE_KEY
            // value read from the app's manifest meta-data.
            val request = VersionCheckRequest().setAppVersion(AppInfoUtils.getAppVersion(context))
                    .setSourceId(AppInfoUtils.getSourceId(context)).setSystemCode(MetaDataUtils.getMetaDataInApp("SYSTEM_CODE_KEY"))
            val result = schemeService.checkVersion(request).awaitHiResponse(this@VersionCheckPresenter)
            if(result.isSuccess) {
                applyVersionResult(result.data)
            }
            // Runs after both success and failure, so a failed check just closes the screen with
            // no further feedback here.
            view.finish()
        }
    }

    private fun applyVersionResult(result: VersionCheckResult) {
        // Example: a device on API 28 with androidMinSdkVersion 26 starts the download; a device
        // on API 23 gets the low-version toast instead.
        if(Build.VERSION.SDK_INT >= result.androidMinSdkVersion) {
            HMUIToast.toast(context,context.getString(R.string.version_update_new_version_downloading))
            // Uses the application context, which outlives the activity that onUpdateClick
            // finishes right after this returns. The title is the app name plus the version, and
            // the file name for version 5.2.0 would be Wheelway__5.2.0.apk.
            val downloader = ApkDownloader(context.applicationContext,
                    context.getString(com.bun.miitmdid.R.string.app_name) + result.version,
                    context.getString(R.string.user_str_msg_downloading),
                    "Wheelway__" + result.version + ".apk",
                    result.url)
            downloader.start()
        } else {
            HMUIToast.toast(context, context.getString(R.string.version_update_low_version_tips))
        }
    }
}
