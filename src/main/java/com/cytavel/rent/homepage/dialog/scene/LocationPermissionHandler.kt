/*
 * Implements a popup-chain step that shows a non-cancellable dialog when system location is off
 * and aborts the step when it is on. Each exit reports to the callback. Cancel completes the step.
 * Settings opens the system location page and reports moving to the next page. A dismiss not
 * caused by a button also completes the step.
 */
package com.cytavel.rent.homepage.dialog.scene

import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.cytavel.android.component.logger.core.ComponentLogger
import com.cytavel.publicbundle.util.SystemUtils
import com.cytavel.routerprotocol.service.homepage.homedialog.InterceptCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * 位置权限弹窗处理器，检测GPS状态并引导用户开启定位服务。
 */
class LocationPermissionHandler : PopupInterceptor {

    /**
     * Either button sets this before dismissing, so the dismiss listener does not report
     * completion a second time.
     */
    private var userConfirmed = false

    override fun intercept(context: Context, extra: Any?, callback: InterceptCallback) {
        if (!SystemUtils.isGpsEnabled(context)) {
            showLocationDialog(context, callback)
        } else {
            callback.onAborted("gps已打开")
        }
    }

    private fun showLocationDialog(context: Context, callback: InterceptCallback) {
        val builder = HMUIDialogHelper.Builder02(context)
            .setMessage("系统定位服务已关闭")
            .setTitle("请打开定位服务，以便更好的为您提供服务")

        val cfgCancel = IDialogContentProvider.DialogConfig().apply {
            title = "取消"
            buttonType = 1
            clickListener = View.OnClickListener { v ->
                userConfirmed = true
                HMUIDialogHelper.dismiss(v)
                callback.onComplete()
            }
        }

        val cfgConfirm = IDialogContentProvider.DialogConfig().apply {
            title = "去设置"
            buttonType = 0
            clickListener = View.OnClickListener { v ->
                userConfirmed = true
                HMUIDialogHelper.dismiss(v)
                try {
                    // A failure to open settings is only logged, and the callback still reports
                    // moving on.
                    context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                } catch (e: Exception) {
                    ComponentLogger.error("open location setting error!, " + e.message)
                }
                callback.onDisappearAndToNextPage()
            }
        }

        builder.addButton(cfgCancel)
        builder.addButton(cfgConfirm)
        val dialog = builder.create()
        // Neither an outside touch nor back can close the dialog, so only the buttons end it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setOnDismissListener { di ->
            if (!userConfirmed) callback.onComplete()
        }
        dialog.show()
        // onShown is reported right after showing, before any user choice.
        callback.onShown()
    }
}
