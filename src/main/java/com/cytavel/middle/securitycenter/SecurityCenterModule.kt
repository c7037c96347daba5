/*
 * Ties the security center's two broadcast receivers to the module lifecycle. onLazyInitialize
 * stores the Application context, creates any missing receiver and registers both.
 * onActivityFinish unregisters them with that stored context and then clears it. initialize does
 * nothing.
 */
package com.cytavel.middle.securitycenter

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import com.cytavel.middle.securitycenter.receiver.SCRecordKillGestureReceiver
import com.cytavel.middle.securitycenter.receiver.SCRecordTcpReceiver
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.routerprotocol.ModuleAdapter

class SecurityCenterModule : ModuleAdapter() {

    /**
     * Set only in onLazyInitialize. While it is null, onActivityFinish skips unregistering.
     */
    private var context: Context? = null
    private var scRecordKillGestureReceiver: SCRecordKillGestureReceiver? = null
    private var scRecordTcpReceiver: SCRecordTcpReceiver? = null

    override fun initialize(app: Application, bundle: Bundle?) {
    }

    override fun onActivityFinish() {
        super.onActivityFinish()
        LogUtils.logInfo("SecurityCenterModule onActivityFinish ...")
        context?.let {
            scRecordTcpReceiver?.unregisterTcpReceiver(it)
            scRecordKillGestureReceiver?.unregisterKillGestureReceiver(it)
        }
        // Only the context and the TCP receiver are cleared. The kill-gesture instance stays and
        // is reused by the next onLazyInitialize.
        context = null
        scRecordTcpReceiver = null
    }

    override fun onLazyInitialize(app: Application, bundle: Bundle?) {
        super.onLazyInitialize(app, bundle)
        Log.i(TAG, "SecurityCenterModule onLazyInitialize ...")

        context = app
        // Existing instances are reused, so repeated lazy initialization registers the same
        // receiver objects again.
        if (scRecordTcpReceiver == null) {
            scRecordTcpReceiver = SCRecordTcpReceiver()
        }
        if (scRecordKillGestureReceiver == null) {
            scRecordKillGestureReceiver = SCRecordKillGestureReceiver()
        }

        scRecordTcpReceiver!!.registerTcpReceiver(app)
        scRecordKillGestureReceiver?.registerKillGestureReceiver(app)
    }

    companion object {
        private const val TAG = "SecurityCenterModule"
    }
}
