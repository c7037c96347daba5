/*
 * Base for pin-code popup dialog fragments: it tells a HomeDialogListener how the popup ended,
 * opens a link behind a login check, and sends expose, click and cancel tracking events. Each
 * closing path (dismiss, onCancel, the dialog's cancel listener) ends in notifyDialogClosed. That
 * method calls onClosed unless dismissed is set. finishWithToast sets dismissed first, so a
 * handled link reports onHandled rather than onClosed.
 */
package com.cytavel.userbundle.business.clip

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.cytavel.bundlelibrary.util.ImageLoader
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ClickButtonEvent
import com.cytavel.hiubt.event.ExposeEvent
import com.cytavel.routerprotocol.service.homepage.homedialog.HomeDialogListener
import com.cytavel.userbundle.business.clip.model.MatchEntity
import com.cytavel.userbundle.business.login.LoginGuard
import com.cytavel.userbundle.business.vip.refactory.vipcenter.BaseDialogFragment

/**
 * 口令弹窗基类
 */
abstract class BasePinCodeDialog : BaseDialogFragment() {
    companion object {
        const val DEFAULT_TYPE_CODE = "8"
    }

    /**
     * Gets either onClosed or onHandled when the popup ends; while null, no notification is sent.
     */
    var dialogCallback: HomeDialogListener? = null

    // Set once the link has been opened; suppresses the close notification
    var dismissed: Boolean = false

    abstract fun onActivityReady(activity: AppCompatActivity)

    override fun onDismissComplete() {
        // 默认不处理，子类重写
    }

    /**
     * Dismisses this dialog.
     */
    override fun dismiss() {
        dismissDialog()
    }

    /**
     * dismiss this dialog and notify clip dialog dismiss
     */
    protected fun dismissDialog() {
        try {
            // Any exception from the dismissal is swallowed, so the listener is still notified
            // below.
            dismissAllowingStateLoss()
        } catch (e: Exception) {
        }
        notifyDialogClosed()
    }

    protected fun notifyDialogClosed() {
        // Once finishWithToast has set dismissed, every later close or cancel stays silent toward
        // the listener.
        if (!dismissed) {
            dialogCallback?.onClosed()
        }
    }

    /**
     * 打开链接（根据登录状态处理）
     */
    protected fun openLink(text: String?) {
        // A null or empty link just closes the popup and reports onClosed.
        if (text == null || text.isEmpty()) {
            dismissDialog()
            return
        }

        // With no attached context nothing happens, and the popup stays open.
        context?.also { ctx ->
            LoginGuard.checkLogin(ctx) {
                finishWithToast(ctx, text)
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        notifyDialogClosed()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
            super.onCreateDialog(savedInstanceState)
                    .also{
                        it.setOnCancelListener(this::handleCancel)
                    }

    private fun handleCancel(dialog: DialogInterface) {
        notifyDialogClosed()
    }

    protected fun finishWithToast(context: Context?, link: String?) {
        // Must come before dismissDialog: with dismissed still false, the listener would get
        // onClosed and then onHandled.
        dismissed = true
        dismissDialog()
        dialogCallback?.onHandled()
        context?.also { ImageLoader.with(it).load(link).start() }
    }

    /**
     * 上报口令弹窗曝光
     */
    protected fun reportPasswordExpose(entity: MatchEntity?) {
        val ubtEvent = ExposeEvent(
                "platform",
                "app_home_new",
                "Password_Popup",
                "Password_Popup",
                1
        )

        ubtEvent.apply {
            // A null entity sends null for all three business fields.
            putBusinessInfo("password", entity?.commandType)
            putBusinessInfo("commandName", entity?.commandName)
            putBusinessInfo("command", entity?.command)
        }.also {
            UbtTracker.getInstance().track(it)
        }
    }

    /**
     * 上报口令弹窗点击（跳转）
     */
    protected fun reportPasswordClick(entity: MatchEntity?) {
        val ubtEvent = ClickButtonEvent(
                "platform",
                "app_home_new",
                "Password_Popup"
        )
        ubtEvent.apply {
            // Click and cancel events differ only in businessType: "1" here and "0" in
            // reportPasswordCancel.
            putBusinessInfo("businessType", "1")
            putBusinessInfo("password", entity?.commandType)
            putBusinessInfo("commandName", entity?.commandName)
            putBusinessInfo("command", entity?.command)
        }.also {
            UbtTracker.getInstance().track(it)
        }
    }

    /**
     * 上报口令弹窗取消
     */
    protected fun reportPasswordCancel(entity: MatchEntity?) {
        val ubtEvent = ClickButtonEvent(
                "platform",
                "app_home_new",
                "Password_Popup"
        )
        ubtEvent.apply {
            putBusinessInfo("businessType", "0")
            putBusinessInfo("password", entity?.commandType)
            putBusinessInfo("commandName", entity?.commandName)
            putBusinessInfo("command", entity?.command)
        }.also {
            UbtTracker.getInstance().track(it)
        }
    }
}
