package com.cytavel.versionupdate.module.prompter

import android.content.Context
import com.cytavel.versionupdate.entity.UpdateInfo
import com.cytavel.versionupdate.init.InitDataHolder
import com.cytavel.versionupdate.view.activity.HelloVersionUpdateActivity

/**
 * Default implements of update prompt class. This class show a version dialog to request user make
 * update version decision.
 */

class DefaultUpdatePrompter : BaseUpdatePrompter() {
    override fun showPromptActivity(context: Context, updateInfo: UpdateInfo) {
        // Opens the activity with InitDataHolder.context rather than the passed context. It throws
        // if that context is null.
        HelloVersionUpdateActivity.openActivity(InitDataHolder.context!!, updateInfo)
    }
}
