package com.cytavel.versionupdate.module.prompter

/**
 * Told whether the update prompt showed, was given up, or went away.
 */
interface IPrompterShowCallback {
    fun onShow()
    fun onAbort()
    fun onDisappear()
}
