/*
 * Defines the request handler a task drives and the result callback the task implements;
 * RewardTaskImpl plays the callback role.
 */
package com.cytavel.rewardad.presenter

internal interface RewardContract {
    interface ResultCallback {
        // 开始加载页面
        fun onStart()

        // 错误码
        fun onError(errorCode: Int, errorMessage: String?)

        // 加载广告结果回调
        fun onResult(success: Boolean, errorCode: Int, errorMessage: String?)

    }

    interface RequestHandler {

        // 加载页面
        fun load(adSession: AdSession)
        fun cancel()

    }
}
