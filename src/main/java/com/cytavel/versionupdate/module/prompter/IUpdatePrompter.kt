package com.cytavel.versionupdate.module.prompter

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo

/**
 * Shows the user that a new version exists.
 */
interface IUpdatePrompter {
    fun showPrompt(context: Context, updateInfo: UpdateInfo)
}
