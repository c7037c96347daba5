package com.cytavel.versionupdate.module.manager

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo

/**
 * One update run: check, then prompt for a new version or report that there is none.
 */
interface IUpdate {
    fun update()
    fun onBeforeCheck()
    fun checkVersion()
    fun onAfterCheck(hasUpdate: Boolean)
    fun findNewVersion(updateInfo: UpdateInfo, updateProxy: IUpdate)
    fun noNewVersion(msg: String?, updateInfo: UpdateInfo?)
    fun getContext(): Context
}
