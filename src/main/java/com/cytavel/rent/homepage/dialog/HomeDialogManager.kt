/*
 * Coordinates the home-page popups. The message and permission triggers pass through a shared
 * DialogConditions gate, and then a fixed list of popup entities is handed to the chain handler,
 * which asks this class for a scene handler. Location triggers separately decide whether the chain
 * starts. A HomePageLifeCycle forwards page hides to the chain handler, but only when the context
 * is an AppCompatActivity.
 */
package com.cytavel.rent.homepage.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LifecycleCoroutineScope
import com.cytavel.mapbundle.LocationManager2
import com.cytavel.publicbundle.util.SystemUtils
import com.cytavel.rent.homepage.dialog.scene.LocationPermissionHandler
import com.cytavel.rent.homepage.dialog.scene.MessageSettingHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.ComposeDialogConfig
import com.cytavel.routerprotocol.service.homepage.homedialog.HandlerProvider
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogChainHandler
import com.cytavel.routerprotocol.service.homepage.homedialog.PageVisibilityListener
import com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor
import com.cytavel.routerprotocol.service.homepage.homedialog.PopupTracker
import com.cytavel.routerprotocol.service.homepage.homedialog.model.HomeDialogEntity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 首页弹窗协调器，管理弹窗加载、场景处理器分发、权限状态与页面生命周期的整合。
 */
class HomeDialogManager(
    private val context: Context,
    private val coroutineScope: LifecycleCoroutineScope
) : HandlerProvider {

    private val conditions = DialogConditions()
    private var locationPending = false
    private var dialogEntities: List<HomeDialogEntity>? = null
    /**
     * Registering this class as the provider lets the chain handler resolve scene handlers through
     * getHandler.
     */
    private val chainHandler = HomeDialogChainHandler(context).also {
        it.setHandlerProvider(this)
    }
    /**
     * The chain handler is cast with "as", so construction throws if it does not implement
     * PageVisibilityListener.
     */
    private val lifeCycle = HomePageLifeCycle(
        context as? AppCompatActivity,
        chainHandler as PageVisibilityListener
    )

    /**
     * Clears earlier entities before rebuilding the list. Exceptions are printed and swallowed, so
     * a failure leaves no chain started.
     */
    private fun loadDialogs(scenes: Array<String>?, force: Boolean) {
        chainHandler.clearEntities()
        try {
            PopupTracker.trackRequestStart()
            dialogEntities = listOf(
                HomeDialogEntity().also { it.popupWindowType = "msgInform"; it.weight = 350; it.showIfExist = true },
                HomeDialogEntity().also { it.popupWindowType = "locationPermission"; it.weight = 2100; it.showIfExist = true }
            )
            dispatchDialogs(force)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * When dialogEntities is still null, meaning loadDialogs has not run, nothing happens. force
     * starts the chain unconditionally. Otherwise the chain starts only if the location condition
     * passes, and suppressed is then set, so later non-forced calls do nothing.
     */
    private fun dispatchDialogs(force: Boolean) {
        dialogEntities ?: return
        if (force) {
            val entities = dialogEntities ?: return
            chainHandler.start(entities)
        } else if (conditions.canShowLocation()) {
            conditions.setSuppressed(true)
            val entities = dialogEntities ?: return
            chainHandler.start(entities)
        }
    }

    /**
     * A new handler instance is created on every call, and unknown scene ids give null.
     */
    override fun getHandler(sceneId: String): PopupInterceptor? = when (sceneId) {
        "locationPermission" -> LocationPermissionHandler()
        "msgSetting" -> MessageSettingHandler()
        else -> null
    }

    /**
     * With GPS on, the message attempt is deferred to scheduleLocationCheck through
     * locationPending. With GPS off, it is tried at once.
     */
    fun checkLocationPermission() {
        if (SystemUtils.isGpsEnabled(context)) {
            locationPending = true
        } else {
            tryShowMsgDialog()
        }
    }

    /**
     * A pending flag is consumed first, so the deferred attempt runs once. Otherwise, a longitude
     * of exactly 0.0 with GPS on is treated as no fix yet. The attempt then waits 10 ms on the
     * lifecycle scope and is skipped if the flag was set in the meantime.
     */
    fun scheduleLocationCheck() {
        if (locationPending) {
            locationPending = false
            tryShowMsgDialog()
            return
        }
        if (LocationManager2.getInstance().lastLatLng.longitude == 0.0 &&
            SystemUtils.isGpsEnabled(context)
        ) {
            // 定位尚未返回时稍等片刻再尝试
            coroutineScope.launch {
                delay(10L)
                if (!locationPending) tryShowMsgDialog()
            }
        } else {
            tryShowMsgDialog()
        }
    }

    /**
     * Needs requireMessage from tryShowPermissionDialog as well, so whichever of the two triggers
     * runs second loads the dialogs, and only once per manager.
     */
    fun tryShowMsgDialog() {
        if (!ComposeDialogConfig.canShow(context)) return
        if (conditions.requireSetting().canShowMessage()) {
            loadDialogs(null, false)
            markLifeCycleReady()
        }
    }

    fun tryShowPermissionDialog() {
        if (!ComposeDialogConfig.canShow(context)) return
        if (conditions.requireMessage().canShowMessage()) {
            loadDialogs(null, false)
            markLifeCycleReady()
        }
    }

    fun dispatchPendingDialogs() {
        // Dispatch happens only after dispatchIfReady has also added requireLocation and nothing
        // has set suppressed yet.
        if (conditions.requireLocationReady().canShowLocation()) {
            dispatchDialogs(false)
        }
    }

    fun dispatchIfReady() {
        if (conditions.requireLocation().canShowLocation()) {
            dispatchDialogs(false)
        }
    }

    fun releaseHandlers() {
        lifeCycle.unregister()
        chainHandler.destroy()
    }

    fun onPageHidden() {
        // Back handling in the chain is disabled while the page is hidden. The hide is forwarded
        // only if the lifecycle last recorded a resume.
        chainHandler.setAllowBack(false)
        lifeCycle.hideIfResumed()
    }

    fun onPageResumed() {
        chainHandler.setAllowBack(true)
    }

    private fun markLifeCycleReady() { lifeCycle.markReady() }

    companion object
}
