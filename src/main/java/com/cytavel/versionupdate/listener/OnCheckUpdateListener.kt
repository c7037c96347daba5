package com.cytavel.versionupdate.listener

/**
 * Told before and after each update check.
 */
interface OnCheckUpdateListener {
    fun onBeforeCheck()
    fun onAfterCheck(hasUpdate: Boolean)
}
