package com.cytavel.configcenterclient.abtest

interface Tweak<T> {

    val value: T

    val reason: Reason

    enum class Reason {
        CONDITION_MATCH, //条件匹配
        CONDITION_LACK, //没有条件
        UN_EXCEPT_ERROR //致命错误
    }

}
