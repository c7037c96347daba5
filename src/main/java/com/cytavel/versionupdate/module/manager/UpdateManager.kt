/*
 * Drives one update check and routes its results to a checker and a prompter. update() calls
 * onBeforeCheck. With a network it then hands the configured params and this manager to the
 * checker; without one it reports error 2002 and calls onAfterCheck(false). The checker reports
 * back through findNewVersion, which shows the prompt, or noNewVersion, which reports error 2003.
 */
package com.cytavel.versionupdate.module.manager

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.module.checker.DefaultUpdateChecker
import com.cytavel.versionupdate.module.checker.IUpdateChecker
import com.cytavel.versionupdate.module.prompter.DefaultUpdatePrompter
import com.cytavel.versionupdate.module.prompter.IUpdatePrompter
import com.cytavel.versionupdate.utils.UpdateUtils

class UpdateManager(private val mContext: Context) :
    IUpdate {

    private var mIUpdateChecker: IUpdateChecker? = null
    /**
     * Read once on first use from the shared config, with an empty map as the fallback, so later
     * changes to the config params are not seen here.
     */
    private val params: Map<String, Any?> by lazy { InitDataHolder.appConfig.params ?: emptyMap() }
    private fun doUpdate() {
        onBeforeCheck()
        if (UpdateUtils.checkNetwork(mContext)) {
            checkVersion()
        } else {
            UpdateUtils.onUpdateError(2002)
            onAfterCheck(false)
        }
    }


    /**
     * Without a checker set, each access creates a new DefaultUpdateChecker, so onBeforeCheck,
     * checkVersion and onAfterCheck may run on separate instances.
     */
    private val updateChecker: IUpdateChecker
        get() = mIUpdateChecker ?: DefaultUpdateChecker()

    val mIUpdatePrompter: IUpdatePrompter by lazy {
        if (InitDataHolder.customUIConfig.updatePrompter != null) {
            InitDataHolder.customUIConfig.updatePrompter!!
        } else {
            DefaultUpdatePrompter()
        }
    }

    override fun checkVersion() {
        updateChecker.checkVersion(params, this)
    }

    override fun findNewVersion(updateInfo: UpdateInfo, updateProxy: IUpdate) {
        mIUpdatePrompter.showPrompt(mContext, updateInfo)
    }

    override fun getContext(): Context {
        return mContext
    }

    override fun noNewVersion(msg: String?, updateInfo: UpdateInfo?) {
        UpdateUtils.onUpdateError(2003, msg, updateInfo)
    }

    override fun onAfterCheck(hasUpdate: Boolean) {
        updateChecker.onAfterCheck(hasUpdate)
    }

    override fun onBeforeCheck() {
        updateChecker.onBeforeCheck()
    }

    override fun update() {
        doUpdate()
    }


    fun setUpdateChecker(updateChecker: IUpdateChecker?): UpdateManager {
        mIUpdateChecker = updateChecker
        return this
    }
}
