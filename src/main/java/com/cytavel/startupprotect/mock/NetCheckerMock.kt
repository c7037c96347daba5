package com.cytavel.startupprotect.mock

import android.util.Log
import com.cytavel.startupprotect.protection.CrashInfoHolder

/**
 * Debug aid run at the end of the Application's start: in debug mode it logs the startup crash
 * record that the protection acts on.
 */
object NetCheckerMock {
    fun createNetCheckerMock() {
        if (CrashInfoHolder.isDebugMode) {
            val info = CrashInfoHolder.crashInfo
            Log.d("NetCheckerMock", "starts=${info.startupCount} startupCrashes=${info.startupCrashCount} " +
                "homepageCrashes=${info.homepageCrashCount} safeMode=${info.isDegradeMode}")
        }
    }
}
