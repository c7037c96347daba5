package com.cytavel.versionupdate.module.checker

import com.cytavel.versionupdate.module.manager.IUpdate

/**
 * Checks whether a new version exists and reports it to the update proxy.
 */
interface IUpdateChecker {
    fun onBeforeCheck()
    fun onAfterCheck(hasUpdate: Boolean)
    fun checkVersion(params: Map<String, Any?>, updateProxy: IUpdate)
}
