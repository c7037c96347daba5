/*
 * Runs a block and logs any Throwable as a warning instead of rethrowing it. SafeRunner exposes
 * the same call as a Java static method.
 */
package com.cytavel.allpay.utils

/**
 * 执行 block，捕获并打印其抛出的所有异常。
 */
fun runSafely(block: () -> Unit) {
    try {
        block()
    } catch (throwable: Throwable) {
        android.util.Log.w("SafeRunner", throwable)
    }
}

object SafeRunner {
    @JvmStatic
    fun runSafely(block: () -> Unit) = com.cytavel.allpay.utils.runSafely(block)
}
