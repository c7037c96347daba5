/*
 * Single entry point that starts hot-fix. It stores the config and ensures a device id. It then
 * starts the patch fetch service, but only from the foreground main process and only outside
 * google channels.
 */
package com.cytavel.hotfix.core

import android.content.Context
import com.cytavel.hotfix.service.HelloFetchPatchService
import com.cytavel.hotfix.util.AppInfoUtil
import com.cytavel.hotfix.util.ProcessUtil
import com.tencent.tinker.loader.shareutil.ShareTinkerLog

object HelloHotFix {
    private var initialized = false
    val isInitialized: Boolean
        get() = initialized

    lateinit var config: HotFixConfig

    fun start(context: Context, config: HotFixConfig) {
        ShareTinkerLog.i("tinker", "HelloHotFix - startBooting")
        if (initialized) {
            ShareTinkerLog.w(
                "Tinker.HelloHotFix", "hotfix已初始化, 请勿重复调用")
            return
        }
        this.config = config
        this.config.ensureUuid(context)
        // Marked before the channel and process checks, so any later call returns early even if
        // this one stopped early.
        initialized = true
        if(config.props.isGoogleChannel()) return
        if (!ProcessUtil.isMainProcess(context) || !ProcessUtil.isInForeground(context)) {
            return
        }
        if (AppInfoUtil.hasBaseVersionChanged(context)) {
            AppInfoUtil.saveBaseVersion(context)
        }
        HelloFetchPatchService.start(context)
    }
}
