/*
 * Load outcome callback for SDK users; EmptyLoadCallback ignores both events for callers that need
 * no notification.
 */
package com.cytavel.rewardad.presenter

interface LoadCallback {
    fun onLoaded()
    fun onFailed(code: Int, message: String?)

    class EmptyLoadCallback : LoadCallback {
        override fun onLoaded() {
        }

        override fun onFailed(code: Int, message: String?) {
        }
    }
}
