/*
 * Looks up the user's unpaid orders through UnpaidRepo and passes each result to a small callback
 * object that either opens UnpaidOrderActivity, shows a pop via UnpaidPopHelper, or reports a
 * boolean to the caller. checkUnpaidOrder wires in CheckCallback and CheckErrorCallback, while
 * showUnpaidOrder wires in ShowPop and ShowToastError. Every success handler first drops the
 * result if its Activity is finishing or destroyed. The object-wide dialogShown flag is shared
 * state: the page-opening handlers that check it set it to true, and only setDialogShown clears
 * it.
 */
package com.cytavel.unpaid

import android.app.Activity
import android.content.Context
import com.cytavel.allpay.paycomponent.model.entity.DisplayModeEnum
import com.cytavel.ui.widget.HMUIToast
import com.cytavel.unpaid.callback.StatusDispatcher
import com.cytavel.unpaid.model.entity.UnPaidInfo
import com.cytavel.unpaid.repo.UnpaidRepo
import com.cytavel.unpaid.sign.UnpaidPopHelper
import com.cytavel.unpaid.tracking.UnPaidUtils

/**
 * 未支付订单帮助类
 * 用于检查并显示未支付订单
 */
object UnpaidOrderHelper {

    // 是否已打开过未支付订单页面
    private var dialogShown = false


    /**
     * Clears or sets the guard; while it is true, CheckCallback, ShowOnce and ShowOnceWithDisplay
     * will not open the unpaid order page.
     */
    fun setDialogShown(shown: Boolean) {
        dialogShown = shown
    }

    fun isDialogShown() = dialogShown


    /**
     * 检查并显示未支付订单，回调返回是否打开了未支付订单页面
     */
    fun checkUnpaidOrder(activity: Activity, callback: (Boolean) -> Unit) {
        // Both the success and the error path answer the callback, so the caller also gets false
        // when the fetch fails.
        UnpaidRepo.fetchUnpaid(
            context = activity,
            flag = 0,
            callback = CheckCallback(activity, callback),
            errorCallback = CheckErrorCallback(callback)
        )
    }

    /**
     * 拿到数据后交由弹窗帮助类按 isShowPop 展示
     */
    fun showUnpaidOrder(activity: Activity, isShowPop: Boolean) {
        // Unlike checkUnpaidOrder, this path ignores dialogShown, and a failure shows a toast and
        // broadcasts a status instead of reporting a boolean.
        UnpaidRepo.fetchUnpaid(
            context = activity,
            flag = 0,
            callback = ShowPop(activity, isShowPop),
            errorCallback = ShowToastError(activity)
        )
    }

    /**
     * Reports whether payable orders exist without opening anything; when the Activity is gone,
     * the callback gets no answer at all.
     */
    private class CheckResultCallback(
        private val activity: Activity,
        private val callback: ((Boolean) -> Unit)?
    ) : Function1<UnPaidInfo?, Unit> {
        override fun invoke(info: UnPaidInfo?) {
            if (activity.isFinishing || activity.isDestroyed) return
            if (UnPaidUtils.hasPayableOrders(info)) {
                callback?.invoke(true)
            } else {
                callback?.invoke(false)
            }
        }
    }

    /**
     * Maps any error code and message to false.
     */
    private class OptionalErrorCallback(
        private val callback: ((Boolean) -> Unit)?
    ) : Function2<Int, String, Unit> {
        override fun invoke(code: Int, message: String) {
            callback?.invoke(false)
        }
    }

    /**
     * Opens the page only while dialogShown is false, and tells no caller about it.
     */
    private class ShowOnce(
        private val activity: Activity
    ) : Function1<UnPaidInfo?, Unit> {
        override fun invoke(info: UnPaidInfo?) {
            if (activity.isFinishing || activity.isDestroyed) return
            if (UnPaidUtils.hasPayableOrders(info) && !dialogShown) {
                dialogShown = true
                UnpaidOrderActivity.start(activity, info!!)
            }
        }
    }

    private class CheckCallback(
        private val activity: Activity,
        private val callback: (Boolean) -> Unit
    ) : Function1<UnPaidInfo?, Unit> {
        override fun invoke(info: UnPaidInfo?) {
            // Unlike the other success handlers, a dead Activity still gets an answer of false, so
            // the caller is not left waiting.
            if (activity.isFinishing || activity.isDestroyed) {
                callback(false)
                return
            }
            // Example: a first payable result with dialogShown false sets the flag, answers true
            // and starts the page. A second payable result answers false until
            // setDialogShown(false) is called.
            if (UnPaidUtils.hasPayableOrders(info) && !dialogShown) {
                dialogShown = true
                callback(true)
                UnpaidOrderActivity.start(activity, info!!)
            } else {
                callback(false)
            }
        }
    }

    private class CheckErrorCallback(
        private val callback: (Boolean) -> Unit
    ) : Function2<Int, String, Unit> {
        override fun invoke(code: Int, message: String) {
            callback(false)
        }
    }

    /**
     * Uses the same once-only guard as ShowOnce, but writes displayMode and frontPageId onto the
     * received info object itself before opening the page.
     */
    private class ShowOnceWithDisplay(
        private val activity: Activity,
        private val displayMode: DisplayModeEnum?,
        private val frontPageId: String?
    ) : Function1<UnPaidInfo?, Unit> {
        override fun invoke(info: UnPaidInfo?) {
            if (activity.isFinishing || activity.isDestroyed) return
            if (UnPaidUtils.hasPayableOrders(info) && !dialogShown) {
                dialogShown = true
                info!!.displayMode = displayMode
                info.frontPageId = frontPageId
                UnpaidOrderActivity.start(activity, info)
            }
        }
    }

    /**
     * Does not read or set dialogShown, so it shows the pop for every payable result.
     */
    private class ShowPop(
        private val activity: Activity,
        private val isShowPop: Boolean
    ) : Function1<UnPaidInfo?, Unit> {
        override fun invoke(info: UnPaidInfo?) {
            if (activity.isFinishing || activity.isDestroyed) return
            if (UnPaidUtils.hasPayableOrders(info)) {
                UnpaidPopHelper.show(activity, isShowPop, info!!)
            }
        }
    }

    private class ShowPopWithDisplay(
        private val activity: Activity,
        private val isShowPop: Boolean,
        private val displayMode: DisplayModeEnum?,
        private val frontPageId: String?
    ) : Function1<UnPaidInfo?, Unit> {
        override fun invoke(info: UnPaidInfo?) {
            if (activity.isFinishing || activity.isDestroyed) return
            if (UnPaidUtils.hasPayableOrders(info)) {
                info!!.displayMode = displayMode
                info.frontPageId = frontPageId
                UnpaidPopHelper.show(activity, isShowPop, info)
            }
        }
    }

    private class ShowToastError(
        private val activity: Activity
    ) : Function2<Int, String, Unit> {
        override fun invoke(code: Int, message: String) {
            // The toast and notifyStatus share one try block, so an exception from the toast also
            // skips the status broadcast; the exception is only printed.
            try {
                HMUIToast.toast(activity, message)
                StatusDispatcher.getInstance().notifyStatus(code, message)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private class ShowInContext(
        private val context: Context,
        private val displayMode: DisplayModeEnum?,
        private val frontPageId: String?
    ) : Function1<UnPaidInfo?, Unit> {
        override fun invoke(info: UnPaidInfo?) {
            // Only an Activity context is checked for finishing or destroyed; any other Context
            // always goes on to start the page, and dialogShown is ignored.
            if (context is Activity && (context.isFinishing || context.isDestroyed)) return
            if (UnPaidUtils.hasPayableOrders(info)) {
                info!!.displayMode = displayMode
                info.frontPageId = frontPageId
                UnpaidOrderActivity.start(context, info)
            }
        }
    }

    /**
     * Works like ShowToastError but takes any Context instead of an Activity.
     */
    private class ShowToastContextError(
        private val context: Context
    ) : Function2<Int, String, Unit> {
        override fun invoke(code: Int, message: String) {
            try {
                HMUIToast.toast(context, message)
                StatusDispatcher.getInstance().notifyStatus(code, message)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
