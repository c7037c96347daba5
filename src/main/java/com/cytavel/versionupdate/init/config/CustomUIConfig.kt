package com.cytavel.versionupdate.init.config

import com.cytavel.versionupdate.module.prompter.BaseUpdatePrompter
import com.cytavel.versionupdate.view.base.BaseDialogFragment
import com.cytavel.versionupdate.view.base.BaseDownloadProgressFragment

/**
 * The app's own prompter and dialogs, used instead of the library's defaults when set.
 */
class CustomUIConfig {
    var updatePrompter: BaseUpdatePrompter? = null
    var updateDialogFragment: BaseDialogFragment? = null
    var downloadProgressFragment: BaseDownloadProgressFragment? = null
}
