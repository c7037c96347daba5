package com.cytavel.component.dynamic.install

import android.util.Log
import com.google.android.play.core.splitinstall.SplitInstallManager
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus
import com.google.android.play.core.tasks.OnFailureListener

/**
 * Installs a dynamic feature module through Play's split install: the states of the module's
 * session go to onState until it ends (installed, failed or canceled); a request that cannot
 * start goes to the failure listener.
 */
object DynamicModuleInstaller {
    private const val TAG = "DynamicModuleInstaller"

    fun install(
        manager: SplitInstallManager,
        module: String,
        failureListener: OnFailureListener,
        onState: (SplitInstallSessionState) -> Unit
    ) {
        val listener = object : SplitInstallStateUpdatedListener {
            override fun onStateUpdate(state: SplitInstallSessionState) {
                if (!state.moduleNames().contains(module)) {
                    return
                }
                onState(state)
                when (state.status()) {
                    SplitInstallSessionStatus.INSTALLED, SplitInstallSessionStatus.FAILED,
                    SplitInstallSessionStatus.CANCELED -> manager.unregisterListener(this)
                }
            }
        }
        manager.registerListener(listener)
        manager.startInstall(SplitInstallRequest.newBuilder().addModule(module).build())
            .addOnFailureListener { e ->
                manager.unregisterListener(listener)
                failureListener.onFailure(e)
            }
            .addOnSuccessListener {
                if (manager.installedModules.contains(module)) {
                    manager.unregisterListener(listener)
                }
            }
    }

    /** A failure listener that logs which module could not be requested. */
    fun createFailureListener(module: String): OnFailureListener = OnFailureListener { e ->
        Log.w(TAG, "install $module failed", e)
    }
}
