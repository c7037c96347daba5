package com.cytavel.middle.securitycenter.net.state

import com.cytavel.bundlelibrary.business.activity.BaseActivity
import com.cytavel.router.ServiceRouter

/**
 * 安全中心页面的请求状态：加载中、加载结束、失败（code、msg）、登录失效。
 * 页面把状态交给 [handleState]：显示或隐藏加载框，提示失败信息，登录失效时去登录。
 */
class ApiState private constructor() {

    class State(val type: Int, val code: Int? = null, val msg: String? = null) {
        companion object {
            const val SHOW_LOADING = 1
            const val HIDE_LOADING = 2
            const val ERROR = 3
            const val TOKEN_ERROR = 4
        }
    }

    fun showLoadingState() = State(State.SHOW_LOADING)

    fun hideLoadingState() = State(State.HIDE_LOADING)

    fun errorState(code: Int?, msg: String?) = State(State.ERROR, code, msg)

    fun tokenErrorState() = State(State.TOKEN_ERROR)

    companion object {
        @JvmStatic
        val instance = ApiState()

        /**
         * 按状态更新页面；失败时有 [onError] 则交给它，否则提示失败信息。
         */
        @JvmStatic
        fun handleState(activity: BaseActivity, state: State, onError: ((State) -> Unit)?) {
            when (state.type) {
                State.SHOW_LOADING -> activity.showLoading()
                State.HIDE_LOADING -> activity.hideLoading()
                State.ERROR -> if (onError != null) onError(state) else if (!state.msg.isNullOrEmpty()) activity.showError(state.msg)
                State.TOKEN_ERROR -> ServiceRouter.navigate(activity, "/user/login")
            }
        }
    }
}
