/*
 * Runs a reward ad load for an Activity and turns handler results into LoadCallback events. loadAd
 * stores the callback, clears the stored result and hands a new session to the presenter. Errors
 * and results then arrive through the ResultCallback methods. destroy clears the callback and
 * cancels the handler.
 */
package com.cytavel.rewardad.presenter

import android.app.Activity
import com.cytavel.rewardad.AdSlot2
import com.cytavel.rewardad.ext.ErrorCodes
import com.cytavel.rewardad.ext.logDebug
import com.cytavel.ui.widget.HMUIToast

internal class RewardTaskImpl(context: Activity) : BaseRewardTask(context), RewardTask,
    RewardContract.ResultCallback {

    // 加载结果回调
    private var listener: LoadCallback? = null

    // 加载页面的请求
    private val requestHandler: RewardContract.RequestHandler = RewardAdPresenter(this, context)

    // 保存本次加载的结果
    private var loadSuccess: Boolean = false

    override fun onStart() {
        // 不需要处理
    }

    override fun onError(errorCode: Int, errorMessage: String?) {
        logDebug("RewardTaskImpl >> onLoadFailed $errorCode $errorMessage")
        // Network errors are neither passed to the listener nor toasted; any other code fails the
        // load and shows a retry toast.
        if (!ErrorCodes.isNetworkError(errorCode)) {
            listener?.onFailed(errorCode, errorMessage)
            showToast("加载失败，请重试")
        }
    }

    override fun loadAd(adSlot: AdSlot2, callback: LoadCallback?) {
        this.listener = callback
        // Reset so that a new load does not inherit the previous outcome; the new callback also
        // replaces the old one.
        this.loadSuccess = false
        requestHandler.load(AdSession(adSlot))
    }


    // SDK加载广告结果
    override fun onResult(success: Boolean, errorCode: Int, errorMessage: String?) {
        // 加载成功与否设值
        loadSuccess = success
        // A false result notifies nobody here; failures reach the listener only through onError.
        if (success) {
            listener?.onLoaded()
        }
    }

    fun showToast(text: String?) {
        if (text.isNullOrBlank()) {
            return
        }
        val context=this.context ?: return
        HMUIToast.toast(context.applicationContext, text)
    }


    override fun onDestroy() {
        super.onDestroy()
        listener = null
        requestHandler.cancel()
    }

    override fun destroy(){
        onDestroy()
    }
}
