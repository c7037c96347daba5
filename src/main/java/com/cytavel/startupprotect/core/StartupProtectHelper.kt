package com.cytavel.startupprotect.core

import android.app.Activity
import com.cytavel.startupprotect.protection.GroupEnum
import com.cytavel.startupprotect.protection.ProtectionState
import com.cytavel.startupprotect.protection.StageEnum

/**
 * Called by the home page as it is created: from here on, crashes count as home page crashes.
 */
object StartupProtectHelper {
    @JvmStatic
    fun init(activity: Activity) {
        ProtectionState.setStage(GroupEnum.STARTUP, StageEnum.HOMEPAGE)
    }
}
