/*
 * Runs a homepage popup step that shows the falling red packet operation dialog to a logged-in
 * user. intercept goes straight to requestData, which aborts when the stored user token is empty
 * and otherwise asks AdvertDialogHelper to load the dialog with a visit extra of "1". The load
 * callback aborts on failure or on a null dialog, and loads again if onNewDataArrived set the
 * flag. Otherwise it shows the dialog, calling onShown and then onComplete on dismiss, or calls
 * onAborted.
 */
package com.cytavel.advertbundle.ads.homepage

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import com.cytavel.advertbundle.AdvertDialogHelper
import com.cytavel.advertbundle.operationdialog.AdvertDialogTypeEnum
import com.cytavel.advertbundle.operationdialog.DialogLoadCallback
import com.cytavel.advertbundle.operationdialog.basedialog.OperationDialog
import com.cytavel.advertbundle.ubt.UbtPage
import com.cytavel.dbbundle.helper.UserDbHelper
import com.cytavel.publicbundle.log.LogUtils
import com.cytavel.routerprotocol.service.homepage.homedialog.InterceptCallback
import com.cytavel.routerprotocol.service.homepage.homedialog.LifecycleListener
import com.cytavel.routerprotocol.service.homepage.homedialog.PopupInterceptor

class RedPacketInterceptor : LifecycleListener, PopupInterceptor {

    /**
     * Created on first use and passed to every showDialog call as the tracking page.
     */
    private val ubtPage by lazy { UbtPage("app_home_new", "platform", "新版首页") }

    @Volatile
    var newDataArrive = false

    override fun onDestroy() {
    }

    override fun onPageHide() {
    }

    override fun onNewDataArrived() {
        newDataArrive = true
    }

    override fun intercept(context: Context, param: Any?, callback: InterceptCallback) {
        requestData(context, callback)
    }

    /**
     * 根据配置接口信息 弹窗
     */
    internal fun requestData(context: Context, callback: InterceptCallback) {

        LogUtils.logInfoWithTag("homedialog", "1. red Package load.... " + isLogin())


        // isLogin reads the user database on each call, and an empty token aborts before any
        // dialog load starts.
        if (!isLogin()) {
            callback.onAborted("用户未登录")
            return
        }


        val extra = Bundle()
        extra.putString("visit", "1")
        LogUtils.logInfoWithTag("homedialog", "2. red Package request.... ${extra}")
        AdvertDialogHelper.showDialog(context, AdvertDialogTypeEnum.FALL_RED_PACKET_DIALOG, ubtPage, extra, object : DialogLoadCallback {
            // Every load failure, whatever its errorCode or message, aborts with the same fixed
            // reason.
            override fun onLoadFailed(errorCode: Int, message: String?) {
                callback.onAborted("数据刷新")
            }

            override fun onLoadSuccess(operationDialog: OperationDialog) {
                val dialog = operationDialog.dialog
                if (dialog == null) {
                    callback.onAborted("无法创建弹窗")
                    return
                }
                // Each arrival of new data during a load triggers one more requestData, including
                // the login check, and the dialog just loaded is never shown.
                if (newDataArrive) {
                    //已有新数据
                    newDataArrive = false
                    requestData(context, callback)
                } else {
                    // The dialog is shown only while isInterrupted returns true, and isShowing
                    // decides between onShown and onAborted.
                    if (callback.isInterrupted()) {
                        dialog.show(context)
                        if (dialog.isShowing) {
                            dialog.setOnDismissListener(DialogInterface.OnDismissListener {
                                callback.onComplete()
                            })
                            callback.onShown()
                        } else {
                            callback.onAborted("页面不可见")
                        }
                    } else {
                        callback.onAborted("页面不可见")
                    }
                }
            }
        }, 99)
    }

    /**
     * Logged in means the stored user info has a non-empty token; TextUtils.isEmpty treats a null
     * token as empty, so that counts as logged out.
     */
    protected fun isLogin(): Boolean {
        val userInfo = UserDbHelper.getInstance().getUserInfo()
        return !TextUtils.isEmpty(userInfo.getToken())
    }
}
