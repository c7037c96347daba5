package com.cytavel.configcenterclient.abtest

interface Tweak<T> {

    val value: T

    val reason: Reason

    /** Whether the value came from the config (a matched condition), not from the default. */
    fun hasValue(): Boolean = reason == Reason.CONDITION_MATCH

    enum class Reason {
        CONDITION_MATCH, //条件匹配
        CONDITION_LACK, //没有条件
        UN_EXCEPT_ERROR //致命错误
    }

}
