/*
 * Forwards NaviCategory calls to a Flutter MethodChannel; the callback overload turns Flutter's
 * result, error and not-implemented replies into ResultCallback calls.
 */
package com.cytavel.sparrow

import com.cytavel.bridge.channel.NaviCategory
import com.cytavel.bridge.channel.ResultCallback

import io.flutter.plugin.common.MethodChannel

internal class MethodChannelWrapper(private val methodChannel: MethodChannel) : NaviCategory {

    override fun invokeMethod(method: String, arguments: Any) {
        methodChannel.invokeMethod(method, arguments)
    }

    override fun invokeMethod(method: String, argumets: Any, callback: ResultCallback) {
        methodChannel.invokeMethod(method, argumets, object : MethodChannel.Result {
            override fun notImplemented() {
                // An unimplemented Flutter handler becomes error code 405.
                callback.error("405", "Flutter侧未实现该方法")
            }

            override fun error(errorCode: String?, errorMessage: String?, errorDetails: Any?) {
                // Error details are discarded; only the code and message reach the callback.
                callback.error(errorCode, errorMessage)
            }

            override fun success(result: Any?) {
                callback.success(result)
            }
        })
    }

}
