/*
 * Routes JavaScript bridge calls to the HLMessagePusher singleton, choosing the path by the
 * "method" field of the parsed parameters. doAction converts the fastjson params into
 * HLMessageBiFrostData. A "msg_receiveMessage" call needs both pageUrl and url; it is then
 * dispatched on the UI thread by channel to one of three receive helpers. Each helper hands the
 * pusher a MessageShowListener that reports shown messages back through the same JS callback.
 * "msg_unregisterReceiver" removes the listener and then the pages, and every failure is returned
 * as an errorMessage payload.
 */
package com.cytavel.messagekit.bifrost

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSONObject
import com.google.gson.Gson
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.messagekit.listener.MessageShowListener
import com.cytavel.messagekit.engine.model.HLMessageBiFrostData
import com.cytavel.messagekit.engine.model.HLMessageBiFrostParams
import com.cytavel.messagekit.view.HLMessagePusher

@BifrostService(name = "message/bifrost")
class HLMessageBiFrostService : BaseBiFrostPlugin() {
    /**
     * doAction compares these codes with param.channel by string equality, and any other value
     * gets the unsupported-function error.
     */
    private val RECEIVE_TYPE_TCP = "0" //TCP方式接收消息
    private val RECEIVE_TYPE_HTTP = "1" //HTTP方式接收消息
    private val RECEIVE_TYPE_BOTH = "2" //TCP+HTTP方式接收消息

    override fun onInitialized() {
    }

    override fun onFinalized() {
    }

    override fun doAction(
        context: Activity,
        action: String?,
        params: com.alibaba.fastjson.JSONObject,
        callback: Function1<com.alibaba.fastjson.JSONObject, Unit>,
        delegate: IBifrostTinyAppDelegate
    ) {
        try {
            // The params are serialized to a string so Gson can bind them to HLMessageBiFrostData;
            // malformed content throws and ends in the catch below.
            val jsonObject = JSONObject.toJSONString(params)
            val mJsCallParams = Gson().fromJson(jsonObject, HLMessageBiFrostData::class.java)
            // Null data or a missing param both return code -1 before the method name is checked.
            if (mJsCallParams?.param == null) {
                callback.invoke(errorMessage(-1, "参数为空"))
                return
            }
            val isReceiveMessage = mJsCallParams.method == "msg_receiveMessage"
            if (isReceiveMessage) {
                // TextUtils.isEmpty treats null and "" alike, so both fields must be present and
                // non-blank.
                if (TextUtils.isEmpty(mJsCallParams.param?.pageUrl) || TextUtils.isEmpty(
                        mJsCallParams.param?.url
                    )
                ) {
                    callback.invoke(errorMessage(-1, "pageUrl or url is empty!"))
                    return
                }
                // Dispatch runs on the activity's UI thread; when doAction is called from another
                // thread the block runs later, so exceptions thrown inside it are not caught by
                // the surrounding catch.
                context.runOnUiThread {
                    when {
                        // Example: channel "2" fails the first two checks and reaches
                        // receiveTypeBoth, while "3" or null falls through to the else branch.
                        mJsCallParams.param?.channel == RECEIVE_TYPE_TCP -> {
                            //TCP方式接收消息
                            receiveTypeTcp(context, mJsCallParams.param!!, callback)
                        }
                        mJsCallParams.param?.channel == RECEIVE_TYPE_HTTP -> {
                            //HTTP方式接收消息
                            receiveTypeHttp(context, mJsCallParams.param!!, callback)
                        }
                        mJsCallParams.param?.channel == RECEIVE_TYPE_BOTH -> {
                            //TCP+HTTP方式接收消息
                            receiveTypeBoth(context, mJsCallParams.param!!, callback)
                        }
                        else -> {
                            callback.invoke(errorMessage(-1, "暂不支持该功能"))
                        }
                    }
                }
            } else if (mJsCallParams.method == "msg_unregisterReceiver") {
                //移除监听
                unRegisterListener()
                //移除页面
                if (TextUtils.isEmpty(mJsCallParams.param?.pageUrl)) {
                    // With no pageUrl, everything registered for this context is unregistered;
                    // otherwise only that page is cancelled.
                    HLMessagePusher.getInstance().unregisterReceiver(context)
                } else {
                    HLMessagePusher.getInstance().cancel(mJsCallParams.param?.pageUrl)
                }
            } else {
                callback.invoke(errorMessage(-1, "暂不支持该功能"))
            }
        } catch (e: Exception) {
            // Exceptions from parsing or from the synchronous pusher calls all produce the same
            // generic error with code -1.
            callback.invoke(errorMessage(-1, "调用出错"))
        }
    }

    /**
     * Builds the failure payload with success false, the message and errorCode; every caller in
     * this class passes -1.
     */
    private fun errorMessage(code: Int, msg: String) = com.alibaba.fastjson.JSONObject().apply {
        this["success"] = false
        this["message"] = msg
        this["errorCode"] = code
    }


    /**
     * TCP方式接收消息
     */
    private fun receiveTypeTcp(
        context: Activity,
        data: HLMessageBiFrostParams,
        jsCallback: Function1<com.alibaba.fastjson.JSONObject, Unit>
    ) {
        // url was already checked as non-empty in doAction, so the let always builds a listener
        // here rather than passing null.
        HLMessagePusher.getInstance().receiveWebViewMessageTCP(
            context,
            data.pageUrl,
            data.url?.let { registerShowListener(jsCallback, RECEIVE_TYPE_TCP, it) })
    }

    /**
     * HTTP方式接收消息
     */
    private fun receiveTypeHttp(
        context: Activity,
        data: HLMessageBiFrostParams,
        jsCallback: Function1<com.alibaba.fastjson.JSONObject, Unit>
    ) {
        HLMessagePusher.getInstance().showWebViewMessage(
            context,
            data.pageUrl,
            null,
            data.url?.let { registerShowListener(jsCallback, RECEIVE_TYPE_HTTP, it) })
    }

    /**
     * TCP+HTTP方式接收消息
     */
    private fun receiveTypeBoth(
        context: Activity,
        data: HLMessageBiFrostParams,
        jsCallback: Function1<com.alibaba.fastjson.JSONObject, Unit>
    ) {
        HLMessagePusher.getInstance().receiveWebViewMessage(
            context,
            data.pageUrl,
            data.url?.let { registerShowListener(jsCallback, RECEIVE_TYPE_BOTH, it) })
    }

    /**
     * 监听消息回调
     */
    private fun registerShowListener(
        jsCallback: Function1<com.alibaba.fastjson.JSONObject, Unit>,
        channel: String,
        url: String
    ) =
        MessageShowListener { pageUrl, msgId ->
            try {
                // pageUrl comes from the pusher at show time, while url and channel are the values
                // captured when the listener was created.
                val jsonObject = com.alibaba.fastjson.JSONObject()
                jsonObject["pageUrl"] = pageUrl
                jsonObject["url"] = url
                jsonObject["channel"] = channel
                jsonObject["msgId"] = msgId
                jsonObject["success"] = true
                // The same JS callback is reused for every invocation of this listener.
                jsCallback.invoke(jsonObject)
            } catch (e: Exception) {

            }
        }

    /**
     * 移除消息监听
     */
    private fun unRegisterListener() {
        // In the unregister path this runs before the pages are removed.
        HLMessagePusher.getInstance().unregisterListener()
    }
}
