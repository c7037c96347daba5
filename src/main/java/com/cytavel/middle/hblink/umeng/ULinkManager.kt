/*
 * Starts the link SDK and asks for install parameters once per install. init and onAppReady each
 * pass an AtomicBoolean gate exactly once. Both call onReady, and it continues only after both
 * gates are set, whichever is called second. It then needs a configured HbLinkListener and a
 * non-null appKey before it creates the shared InstallListener. If the saved flag is absent, it
 * posts a ParamRunnable on the main looper with a 2-second delay. handleIntent sends an activity's
 * intent data through the same listener, and reset drops the listener and cancels any pending
 * request.
 */
package com.cytavel.middle.hblink.umeng

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.cytavel.middle.hblink.HbLinkManager
import com.cytavel.middle.hblink.deploy.HbLinkListener
import com.cytavel.middle.hblink.resolver.HbLog
import com.umeng.commonsdk.UMConfigure
import com.umeng.umlink.MobclickLink
import java.util.concurrent.atomic.AtomicBoolean

object ULinkManager {

    /**
     * These flags are never cleared, even by reset, so init and onAppReady trigger onReady at most
     * once each.
     */
    private var initialized: AtomicBoolean = AtomicBoolean(false)
    private var appReady: AtomicBoolean = AtomicBoolean(false)

    private var listener: InstallListener? = null
    private var appKey: String? = null

    private val mainHandler = Handler(Looper.getMainLooper())
    private var paramRunnable: ParamRunnable? = null

    /**
     * After reset, handleIntent does nothing until handleFirstLaunch creates a new listener.
     */
    fun reset() {
        listener = null
        paramRunnable?.let {
            mainHandler.removeCallbacks(it)
        }
        paramRunnable = null
    }

    fun handleIntent(activity: Activity) {
        // Intents that arrive before the listener exists are dropped rather than queued.
        if (listener == null) {
            return
        }
        val intent = activity.intent ?: return
        val uri: Uri? = intent.data
        if (uri != null) {
            MobclickLink.handleUMLinkURI(activity, uri, listener)
        }
    }

    fun onAppReady(context: Context) {
        if (appReady.compareAndSet(false, true)) {
            onReady(context)
        }
    }

    fun init(context: Context, appKey: String?) {
        // A null appKey still marks the manager initialized and calls onReady, but
        // initIfConfigured then stops before creating any listener.
        if (initialized.compareAndSet(false, true)) {
            if (appKey != null) {
                this.appKey = appKey
                HbLog.log("hblink", "", Thread.currentThread())
                val appId = HbLinkManager.config?.appId ?: ""
                UMConfigure.init(context, appKey, appId, UMConfigure.DEVICE_TYPE_PHONE, null)
            }
            onReady(context)
        }
    }

    private fun onReady(context: Context) {
        // Example: onAppReady runs first and stops here because init has not run. The later init
        // call finds both flags set and continues.
        if (!initialized.get()) {
            return
        }
        if (!appReady.get()) {
            return
        }
        initIfConfigured(context)
    }

    private fun initIfConfigured(context: Context) {
        val hbLinkListener = HbLinkManager.config?.listener
        if (hbLinkListener == null) {
            return
        }
        if (appKey != null) {
            handleFirstLaunch(context, hbLinkListener)
        }
    }

    private fun handleFirstLaunch(context: Context, linkListener: HbLinkListener) {
        HbLog.log("hblink", "handleUMFirstLaunch", Thread.currentThread())
        if (listener == null) {
            listener = InstallListener(context, linkListener)
        }
        // After the flag is saved, later launches skip the install-parameter request, but the
        // listener is still created for handleIntent.
        if (!hasFetchedInstallParams(context)) {
            if (null == paramRunnable) {
                paramRunnable = ParamRunnable(context)
            }
            paramRunnable?.let {
                // The request runs on the main thread 2000 ms later and can be cancelled by reset
                // through removeCallbacks.
                mainHandler.postDelayed(it, 2000L)
            }
        }
    }

    private fun hasFetchedInstallParams(context: Context): Boolean {
        return try {
            context.getSharedPreferences("hb_umeng_link_sp", Context.MODE_PRIVATE)
                .getBoolean("key_Has_Get_InstallParams", false)
        } catch (e: Exception) {
            false
        }
    }

    class ParamRunnable(private val activity: Context) : Runnable {
        override fun run() {
            // Reads ULinkManager.listener when it runs, not when it was posted, so the install
            // callbacks go to the current InstallListener.
            MobclickLink.getInstallParams(activity, listener)
        }
    }
}
