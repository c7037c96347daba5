/*
 * Hosts a dynamically rendered payment-channel view inside an inflated layout. load asks
 * PreCashierLoader for channel data and takes the render URL from payChannelData.clientStyle. It
 * then merges the result and the request into one parameter map, and the MagicBoxLayout renders
 * from that map. Load success and load failure reach the caller's BaseCallback. Channel selections
 * from the rendered view also reach it, relayed through the scene's error listener. Loader results
 * and render results are dropped once the hosting Activity is finishing or destroyed, and also
 * whenever the context is not an Activity.
 */
package com.cytavel.allpay.precashier.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cytavel.allpay.precashier.PreCashierLoader
import com.cytavel.allpay.precashier.callback.BaseCallback
import com.cytavel.allpay.precashier.entity.PreCashierChannelDataResult
import com.cytavel.allpay.precashier.entity.PreCashierError
import com.cytavel.allpay.precashier.entity.PreCashierRequest
import com.cytavel.allpay.utils.JsonUtils2
import com.cytavel.hellobikeatlas.R
import com.cytavel.magiccube.v2.click.ErrorListener
import com.cytavel.magiccube.v2.configs.SceneConfig
import com.cytavel.magiccube.v2.LoadListener
import com.cytavel.magiccube.widget.MagicBoxLayout
import org.codehaus.jackson.type.TypeReference

/**
 * 预收银标准组件
 */
class PreCashierStandardContainerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.pre_cashier_view_standard_container, this)
    }

    /**
     * Returns true when the context is not an Activity, so callers treat that case as closed and
     * stop delivering results.
     */
    @Suppress("DEPRECATION")
    private fun checkPageClose(): Boolean {
        return when (context) {
            is Activity -> {
                val activity = context as Activity
                activity.isFinishing || activity.isDestroyed
            }
            else -> {
                // 非 activity 上下文的无法获取关闭状态，按已关闭处理
                true
            }
        }
    }

    private fun loadDslView(
        url: String,
        request: PreCashierRequest,
        result: PreCashierChannelDataResult,
        callback: BaseCallback
    ) {
        // The scene's error listener doubles as a message channel. A "preCashierChannelSelected"
        // method passes its params to onChannelSelected, and any other method is ignored.
        val config = SceneConfig.SceneConfigBuilder()
            .setErrorListener { params ->
                val method = params["method"] as? String
                // If params is missing or is not a map, this gives an empty map.
                val paramMap = toStringKeyMap(params["params"] as? Map<*, *>)
                when (method) {
                    "preCashierChannelSelected" -> {
                        callback.onChannelSelected(paramMap)
                    }
                }
            }.build()
        val type = object : TypeReference<Map<String, Any>>() {}
        // The result makes a round trip through JSON to become a plain map. If that conversion
        // gives null, the load is reported as UNKNOWN and nothing is rendered.
        val resultMap =
            JsonUtils2.fromJsonType(JsonUtils2.toJson(result), type) ?: run {
                callback.onLoadFailed(
                    PreCashierError.UNKNOWN.errorCode,
                    PreCashierError.UNKNOWN.errorMsg
                )
                return
            }

        // A failed request conversion is tolerated, and the view then renders without
        // requestParams.
        val requestMap = JsonUtils2.fromJsonType(JsonUtils2.toJson(request), type)

        // 支付dsl视图, 需要合并内容
        val finalParams: MutableMap<String, Any?> = LinkedHashMap()
        // Result fields sit at the top level of the map, with the request nested under
        // "requestParams". A result field with that name is therefore overwritten.
        finalParams.putAll(resultMap)
        if (requestMap != null) {
            finalParams["requestParams"] = requestMap
        }
        findViewById<MagicBoxLayout>(R.id.magic_view)
            .loadByUrl(url, finalParams, config, object : LoadListener {
                override fun onLoadFailed(code: Int, msg: String?) {
                    if (checkPageClose()) return
                    callback.onLoadFailed(
                        PreCashierError.DSL_LOAD_FAILED.errorCode,
                        msg ?: PreCashierError.DSL_LOAD_FAILED.errorMsg,
                    )
                }

                override fun onLoadSuccess() {
                    if (checkPageClose()) return
                    callback.onLoadSuccess()
                }

            }) {

            }
    }

    /**
     * Entries with non-String keys are skipped, and a null map gives an empty HashMap.
     */
    private fun toStringKeyMap(data: Map<*, *>?): HashMap<String, Any?> {
        return HashMap<String, Any?>().apply {
            data?.entries?.forEach {
                if (it.key is String) {
                    this[it.key as String] = it.value
                }
            }
        }
    }

    /**
     * 加载配置
     */
    fun load(request: PreCashierRequest, callback: BaseCallback) {
        // Without an Activity context this returns quietly, and the callback is never invoked.
        val activity = context as? Activity ?: return
        PreCashierLoader.load(activity, request, { data ->
            if (checkPageClose()) return@load
            // 获取渲染规则
            val url = data.payChannelData?.clientStyle
            // A missing or empty clientStyle is reported as a DSL load failure, because there is
            // nothing to render.
            if (url.isNullOrEmpty()) {
                callback.onLoadFailed(
                    PreCashierError.DSL_LOAD_FAILED.errorCode,
                    PreCashierError.DSL_LOAD_FAILED.errorMsg
                )
            } else {
                loadDslView(url, request, data, callback)
            }
        }, failedCallback = { errorCode, errorMsg ->
            if (checkPageClose()) return@load
            callback.onLoadFailed(errorCode, errorMsg)
        })
    }
}
