/*
 * Carries out a script's ajax call. It reads a request object from the first script argument and
 * sends it through NetApi on the IO dispatcher. It then passes a code/msg/data map back to that
 * object on the main thread. The config's dialogProvider serves as the coroutine scope, so execute
 * does nothing unless a config with that provider is set.
 */
package com.cytavel.magiccube.v2.js.bridges.webkit

import com.cytavel.magiccube.utils.runSafely
import com.cytavel.magiccube.v2.js.JsValueConverter
import com.cytavel.magiccube.v2.js.value.JsArgs
import com.cytavel.magiccube.v2.js.bridge.JsArrayHandle
import com.cytavel.magiccube.v2.js.value.JsObject
import com.cytavel.magiccube.v2.log.Logger2
import com.cytavel.magiccube.v2.net.NetApi
import com.quickjs.JSValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ajax 桥接，按 module/action 或 url 发起请求，并把结果回调给 JS
 */
internal class AjaxBridge : BaseBridge(), WKJsBridge {

    override fun execute(
        main: BridgeArgs,
        jsObject: JsObject?,
        jsArgs: JsArgs?
    ) {
        // If the scope, the enabled flag, the request object or its data map is missing, the call
        // just returns and no callback fires.
        val coroutineScope = config?.dialogProvider ?: return
        if (!isEnabled) {
            return
        }
        val jsonObject = jsArgs?.getObject(0) ?: return
        // A request already cancelled or already sent is not issued again.
        if (jsonObject.isCancelled || jsonObject.isSent) {
            return
        }
        // A missing type defaults to POST. Only POST is handled below, so a request whose type is
        // GET makes no request and fires no callback.
        val method = jsonObject.getString("type") ?: "POST"
        val url = jsonObject.getString("url")
        val dataObject = jsonObject.getMap("data") ?: return

        coroutineScope.launch(Dispatchers.IO) {
            try {
                // action and module are taken out of the data map, so only the other keys are
                // sent. For example, {action:"a", module:"m", id:1} sends {id:1} to module m.
                val action = dataObject.remove("action") as? String
                val module = dataObject.remove("module") as? String
                if (action.isNullOrBlank()) {
                    Logger2.warn("action 不能为空！action: $action module: $module")
                    return@launch
                }
                when (method) {
                    "POST" -> {
                        // A non-blank module takes priority over url. The url is used only when
                        // module is blank, and then it must not be blank either.
                        val hiResponse = if (!module.isNullOrBlank()) {
                            NetApi.postAction(module, action, dataObject)
                        } else {
                            if (url.isNullOrBlank()) {
                                Logger2.warn("action 和 module 不能为空！action: $action module: $module")
                                return@launch
                            }
                            NetApi.requestUrl(url, action, dataObject)
                        }
                        val resultMap = HashMap<String, Any?>()
                        resultMap["code"] = hiResponse.code
                        resultMap["msg"] = hiResponse.msg
                        resultMap["data"] = hiResponse.data
                        // The script object is only touched on the main thread.
                        jsonObject.runOnMain {
                            resolveSuccess(jsonObject, main, resultMap)
                        }
                    }
                }
            } catch (throwable: Throwable) {
                // A failure is logged, and the error property is cleared on the main thread inside
                // runSafely.
                Logger2.logException(throwable)
                runSafely {
                    jsonObject.runOnMain {
                        clearError(jsonObject)
                    }
                }
            }
        }
    }

    override fun getName(): String = "ajax"


    /**
     * Writes only when the script object already has a success property. The map is converted to a
     * script value and set as the only element of an array.
     */
    private fun resolveSuccess(
        jsObject: JsObject,
        main: BridgeArgs,
        map: HashMap<String, Any?>
    ) {
        if (jsObject.hasProperty("success")) {
            jsObject.setProperty(
                "success",
                JsArrayHandle(main.main.context).add(JsValueConverter.toJsValue(map, main.context) as JSValue)
            )
        }
    }

    /**
     * Sets error to null only if the object already has that property.
     */
    private fun clearError(jsObject: JsObject) {
        if (jsObject.hasProperty("error")) {
            jsObject.setProperty("error", null as JsArrayHandle?)
        }
    }
}
