/*
 * Supplies request-status values from one enum whose constants carry a mutable code and message;
 * error, emptyState and showLoading write those fields onto the shared constant before returning
 * it, while success and hideLoading return theirs untouched.
 */
package com.cytavel.platform.balance.net

/**
 * 状态帮助类
 */
object ApiState {
    enum class State (var code: Int?, var msg:String) {
        /**
         * 显示加载中
         */
        SHOW_LOADING(null,""),

        /**
         * 隐藏加载中
         */
        HIDE_LOADING(null,""),

        /**
         * 请求失败
         */
        ERROR(null,""),

        /**
         * 请求成功，数据为空
         */
        EMPTY(null,""),

        /**
         * 请求成功
         */
        SUCCESS(null,"")
    }

    fun success(): State {
        return State.SUCCESS
    }

    /**
     * Enum constants are singletons, so this overwrites code and msg for every holder of ERROR:
     * after error(404, "a") and then error(500, "b"), both results show 500 and "b".
     */
    fun error(code: Int, msg: String): State {
        State.ERROR.code = code
        State.ERROR.msg = msg
        return State.ERROR
    }

    fun showLoading(msg: String = "加载中..."): State {
        State.SHOW_LOADING.msg = msg
        return State.SHOW_LOADING
    }

    fun hideLoading(): State {
        return State.HIDE_LOADING
    }

    fun emptyState(code: Int,msg: String): State {
        State.EMPTY.code = code
        State.EMPTY.msg = msg
        return State.EMPTY
    }

}
