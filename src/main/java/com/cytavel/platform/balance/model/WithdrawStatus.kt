/*
 * Groups withdrawal status codes into shared mutable lists: in progress 0 and 1, success 2, failed
 * 3.
 */
package com.cytavel.platform.balance.model

object WithdrawStatus {
    //提现中
    val STATUS_ING = arrayListOf<Int>().apply {
        add(0)
        add(1)
    }

    //提现成功
    val STATUS_SUCCESS = arrayListOf<Int>().apply {
        add(2)
    }

    //提现失败
    val STATUS_FAILED = arrayListOf<Int>().apply {
        add(3)
    }
}
