/*
 * Loads page modules for the module engine through the platform Retrofit client. It builds a
 * ComposeRequest from the page key, the engine's tracking parameters, module keys and custom
 * params. loadModules sends that request to either the real or the mock endpoint. Each path runs
 * the call on an IO coroutine in one shared ScopeHolder, then switches to Main to report success
 * or error to the listener. load cancels that scope, stopping requests still in flight.
 */
package com.cytavel.library.lego.service.api

import android.content.Context
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.library.lego.EngineHolder
import com.cytavel.library.lego.engine.page.ModuleLoader
import com.cytavel.library.lego.engine.page.PageRequest
import com.cytavel.library.lego.engine.support.ScopeHolder
import com.cytavel.library.lego.service.track.ServiceTracker
import com.cytavel.library.lego.util.isLogEnabled
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlatformDataProviderV2(val context: Context?) : ModuleLoader {

    //是否使用测试数据，默认使用正式环境
    private var mockEnabled = false
    //模块相关参数
    private var params: Map<String, Any>? = null
    //模块key
    private var moduleKeys: Array<String>? = null
    /**
     * Created lazily on first use; loadData, mockData and load all share it, so cancelling it
     * covers both request paths.
     */
    private val coroutineSupport by lazy { ScopeHolder() }

    /**
     * 设置自定义参数
     *
     * @param params
     */
    fun setParams(params: Map<String, Any>?) {
        this.params = params
    }

    /**
     * 使用platform框架，创建retrofit
     */
    private fun <T> createService(clazz: Class<T>): T = ApiGateway.accessor
        .getRetrofit(BizTypeEnum.PLATFORM.bizType)
        .create(clazz)

    /**
     * Records the start time before the call and reports request, response and start time to
     * ServiceTracker before the callback runs. Only a successful response with non-null data
     * counts as success; otherwise the response code and message ("" if null) go to onLoadError.
     */
    private fun loadData(request: ComposeRequest, callback: ModuleLoader.ModuleLoadListener) {
        coroutineSupport.launch(Dispatchers.IO) {
            try {
                val startTime = System.currentTimeMillis()
                val response = createService(
                    ModuleApi::class.java).fetchModules(request)
                    .awaitHiResponse()
                ServiceTracker.report(request, response, startTime)
                withContext(Dispatchers.Main) {
                    if (response.isSuccess && response.data != null) {
                        callback.onLoadSuccess(response.data)
                    } else {
                        callback.onLoadError(response.code, response.msg ?: "")
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    // Any thrown exception becomes EC_SERVICE with the exception message, which
                    // may be null (sent as "").
                    callback.onLoadError(EC_SERVICE, e.message ?: "")
                }
            }
        }
    }

    /**
     * Uses the same success and error rule as loadData but does not report to ServiceTracker.
     */
    private fun mockData(request: ComposeRequest, callback: ModuleLoader.ModuleLoadListener) {
        //使用mock接口
        coroutineSupport.launch(Dispatchers.IO) {
            val response = createService(ModuleApi::class.java)
                .mockModulesV2(request)
                .awaitHiResponse()
            withContext(Dispatchers.Main) {
                if (response.isSuccess && response.data != null) {
                    callback.onLoadSuccess(response.data)
                } else {
                    callback.onLoadError(response.code, response.msg ?: "")
                }
            }
        }
    }

    override fun load() {
        //取消所有进行中的请求
        coroutineSupport.cancelScope()
    }

    override fun loadModules(pageRequest: PageRequest, callback: ModuleLoader.ModuleLoadListener) {
        // With a null context this returns without calling the listener at all.
        val defaultContext = context ?: return
        //开关未开启时，不使用mock数据
        if (isLogEnabled().not()) {
            mockEnabled = false
        }
        val request = ComposeRequest(pageRequest.pageKey)
        // If the engine or its tracking map is null, these fields keep their ComposeRequest
        // defaults. A missing key becomes "", so a map without "lat" sets request.lat to "".
        val params = EngineHolder.engine?.getTrackingParams(defaultContext)
        params?.let {
            request.uid = params["uid"]?.toString() ?: ""
            request.lat = params["lat"]?.toString() ?: ""
            request.lng = params["lng"]?.toString() ?: ""
            request.originCityCode = params["originCityCode"]?.toString() ?: ""
            request.originAdCode = params["originAdCode"]?.toString() ?: ""
            request.cityCode = params["cityCode"]?.toString() ?: ""
            request.adCode = params["adCode"]?.toString() ?: ""
        }
        // The page's own module key list wins; moduleKeys is used only when that list is null.
        request.moduleKey = pageRequest.moduleKeyList ?: moduleKeys
        request.params = this.params
        // Returns right after sending the mock request, so each call sends exactly one request.
        if (mockEnabled) {
            mockData(request, callback)
            return
        }
        loadData(request, callback)
    }

    companion object {
        //请求异常时回调的错误码
        private const val EC_SERVICE = 8111
    }
}
