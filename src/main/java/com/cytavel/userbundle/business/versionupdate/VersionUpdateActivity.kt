package com.cytavel.userbundle.business.versionupdate

import android.content.Context
import com.cytavel.versionupdate.HelloAppUpdate
import com.cytavel.versionupdate.entity.UpdateError
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.listener.OnUpdateFailureListener
import com.cytavel.versionupdate.module.checker.DefaultUpdateChecker
import com.cytavel.versionupdate.module.checker.IUpdateChecker
import com.cytavel.versionupdate.module.manager.IUpdate

/**
 * The user module's version check, run through the app update library (HelloAppUpdate, set up by
 * the start's UpdateLibTask): the library asks the server and, with a new version, shows its
 * prompt (HelloVersionUpdateActivity). A manual check (settings, the recovery page) hands each
 * failure, "no new version" among them, to its callback; the home page's check at start is silent.
 */
object VersionUpdateActivity {

    @JvmStatic
    fun start(context: Context, manual: Boolean) {
        checkVersion(context, manual, null)
    }

    @JvmStatic
    fun checkUpdate(context: Context, manual: Boolean, intercept: CompareMinVersionIntercept) {
        checkVersion(context, manual, intercept)
    }

    @JvmStatic
    fun checkVersion(context: Context, manual: Boolean, callback: VersionUpdateCallback?) {
        if (InitDataHolder.context == null) {
            // The update library was not set up: the check can't run.
            if (manual) callback?.onFailure(UpdateError(2000))
            return
        }
        HelloAppUpdate.setOnUpdateFailureListener(object : OnUpdateFailureListener {
            override fun onFailure(error: UpdateError) {
                if (manual) callback?.onFailure(error)
            }
        })
        HelloAppUpdate.updateWithChecker(MinVersionChecker(callback as? CompareMinVersionIntercept))
    }

    /** The library's own check; a new version goes to the prompt unless the intercept stops it. */
    private class MinVersionChecker(private val intercept: CompareMinVersionIntercept?) : IUpdateChecker {
        private val checker = DefaultUpdateChecker()

        override fun onBeforeCheck() = checker.onBeforeCheck()

        override fun onAfterCheck(hasUpdate: Boolean) = checker.onAfterCheck(hasUpdate)

        override fun checkVersion(params: Map<String, Any?>, updateProxy: IUpdate) {
            checker.checkVersion(params, object : IUpdate by updateProxy {
                override fun findNewVersion(updateInfo: UpdateInfo, proxy: IUpdate) {
                    if (intercept?.intercept(updateInfo.androidMinSdkVersion) != true) {
                        updateProxy.findNewVersion(updateInfo, updateProxy)
                    }
                }
            })
        }
    }
}
