/*
 * Lets an interceptor report a popup's progress and ask whether it is interrupted.
 */
package com.cytavel.routerprotocol.service.homepage.homedialog

interface InterceptCallback {
    fun onComplete()
    fun onAborted(reason: String?)
    fun onDisappearAndToNextPage()
    fun onShown()

    fun isInterrupted(): Boolean
}
