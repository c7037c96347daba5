/*
 * Checks whether system location is enabled when a home dialog turn arrives. If it is on,
 * intercept reports onIgnore. If it is off, it shows a two-button dialog asking the user to open
 * location settings and reports onDialogShow. The button handlers and the dismiss listener then
 * report the outcome to the same callback. They share the openedSettings field, so a button press
 * is reported once rather than a second time by the dismiss listener.
 */
package com.cytavel.rent.homepage.dialog.handler

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.cytavel.android.component.logger.core.HiLogger
import com.cytavel.publicbundle.utils.SystemUtils
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.IHomeDialogHandler
import com.cytavel.ui.app.dialog.HMUIDialogHelper
import com.cytavel.ui.app.dialog.IDialogContentProvider

/**
 * 处理系统定位服务
 *
 */
class LocationServiceDialogHandler : IHomeDialogHandler {

    /**
     * Either button sets this before dismissing the dialog, and onDialogDismiss reads it to skip
     * its own cancel report.
     */
    private var openedSettings : Boolean = false

    override fun intercept(context: Context, data: Any?, callback: IHomeDialogCallback) {
        val isGpsOpen = SystemUtils.isLocationEnabled(context)
        if (!isGpsOpen) {
            showLocationDisabledDialog(context, callback)
        } else {
            callback.onIgnore("gps已打开")
        }
    }

    private fun showLocationDisabledDialog(context: Context, callback: IHomeDialogCallback) {
        val dialogBuilder = HMUIDialogHelper.Builder02(context)
            .setTitle("系统定位服务已关闭")
            .setMessage("请打开定位服务，以便更好的为您提供服务")
            .apply {
                addButton(IDialogContentProvider.ButtonParams().apply {
                    setText("取消")
                    setStyle(1)
                    setOnClickListener{view -> onCancelClick(callback, view)}
                })
                addButton(IDialogContentProvider.ButtonParams().apply {
                    setText("去设置")
                    setStyle(0)
                    setOnClickListener{view -> openLocationSettings(context, callback, view)}
                })
            }

        val dialog = dialogBuilder.create()
            .apply {
                // Outside taps and Back are both blocked, so the dialog normally closes only
                // through its two buttons.
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                // This listener reports a cancel only when no button set openedSettings first.
                setOnDismissListener { dialog -> onDialogDismiss(callback, dialog) }
            }

        dialog.show()

        callback.onDialogShow()
    }

    /**
     * 打开系统位置设置
     */
    private fun openLocationSettings(context: Context, callback: IHomeDialogCallback, view: View) {
        openedSettings = true
        HMUIDialogHelper.dismissDialog(view)
        // Settings is opened after the dialog is dismissed. If starting the activity fails, the
        // error is only logged and confirm is still reported below.
        try {
            context.startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
        } catch (e: Exception) {
            HiLogger.error("open location setting error!, " + e.message)
        }
        callback.onDialogConfirm()
    }

    /**
     * 弹框消失的监听事件
     */
    private fun onDialogDismiss(callback: IHomeDialogCallback, dialog: DialogInterface) {
        if (!openedSettings) {
            callback.onDialogCancel()
        }
    }

    /**
     * 点击取消
     */
    private fun onCancelClick(callback: IHomeDialogCallback, view: View) {
        // Setting the flag before dismissal stops onDialogDismiss from sending a second
        // onDialogCancel after the one sent below.
        openedSettings = true
        HMUIDialogHelper.dismissDialog(view)
        callback.onDialogCancel()
    }
}
