/*
 * Loads a page's modules from the platform service and reports them to a ModuleLoadListener.
 * loadModules wraps the page key in a ModuleRequest, and a coroutine on the IO dispatcher calls
 * the service and awaits its response. The result then moves to the main dispatcher, where the
 * listener gets either success or an error code and message. On success, convertModules pairs each
 * module with its entry in the response's business data map. Every request launches in one lazily
 * created ScopeHolder, which load() cancels.
 */
package com.cytavel.library.lego.service.api

import android.content.Context
import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.page.ModuleLoader
import com.cytavel.library.lego.engine.page.ModuleLoader.ModuleLoadListener
import com.cytavel.library.lego.engine.page.PageRequest
import com.cytavel.library.lego.engine.support.ScopeHolder
import com.cytavel.library.lego.service.api.model.ModuleResponse
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 平台配置模块加载类
 */
@Deprecated(message = "不再使用")
class PlatformDataProvider(private var context: Context) : ModuleLoader {
    /**
     * Every launched request shares this holder, so the cancelScope call in load() acts on all of
     * them; it is created on first use.
     */
    private val coroutineSupport by lazy {
        ScopeHolder()
    }

    /**
     * Builds a new service for the platform biz type on each call; both loaders call it inside
     * their IO coroutine.
     */
    private fun <T> createService(serviceClass: Class<T>): T {
        return ApiGateway.accessor
            .getRetrofit(BizTypeEnum.PLATFORM.bizType)
            .create(serviceClass)
    }

    /**
     * Attaches each module's business data, looked up by its module key.
     */
    private fun convertModules(moduleResponse: ModuleResponse?): List<ModuleEntity> {
        // If the response is null or businessData is not a map, dataMap is null, and every module
        // then gets null moduleData.
        val dataMap = moduleResponse?.businessData as? Map<String, Any>
        return mutableListOf<ModuleEntity>().apply {
            // A null or empty module list gives an empty list, never null. With map {a=x}, key "a"
            // gets x and key "b" gets null; a module with a null key is still added and keeps its
            // moduleData.
            moduleResponse?.moduleList?.takeIf { it.isNotEmpty() }?.forEach {
                val moduleKey = it.moduleKey
                moduleKey?.let { s -> it.moduleData = dataMap?.get(s) }
                add(it)
            }
        }
    }

    private fun mockData(
        request: ModuleRequest,
        listener: ModuleLoadListener
    ) {
        // The network call runs on IO, and the listener is called on Main so it can touch UI.
        coroutineSupport.launch(Dispatchers.IO) {
            val platformService = createService(ModuleApi::class.java)
            val accurateResponse = platformService.fetchModules(request).awaitHiResponse()

            withContext(Dispatchers.Main) {
                // Success needs both the success flag and non-null data; otherwise the response's
                // own code and message go to the listener.
                if (accurateResponse.isSuccess && accurateResponse.data != null) {
                    listener.onLoadSuccess(convertModules(accurateResponse.data))
                } else {
                    listener.onLoadError(accurateResponse.code, accurateResponse.msg)
                }
            }
        }
    }

    private fun loadData(
        request: ModuleRequest,
        listener: ModuleLoadListener
    ) {
        coroutineSupport.launch(Dispatchers.IO) {
            // Any exception from building the service, the legacy call or the listener is reported
            // on Main with code 8111 and the exception's message.
            try {
                val platformService = createService(ModuleApi::class.java)
                val accurateResponse = platformService.fetchModulesLegacy(request).awaitHiResponse()

                withContext(Dispatchers.Main) {
                    if (accurateResponse.isSuccess && accurateResponse.data != null) {
                        listener.onLoadSuccess(convertModules(accurateResponse.data))
                    } else {
                        listener.onLoadError(accurateResponse.code, accurateResponse.msg)
                    }
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    listener.onLoadError(8111, e.message)
                }
            }
        }
    }

    /**
     * Calls cancelScope on the holder that every request launches in; it starts no load itself.
     */
    override fun load() {
        coroutineSupport.cancelScope()
    }

    override fun loadModules(
        pageRequest: PageRequest?,
        listener: ModuleLoadListener
    ) {
        // A null pageRequest gives a request with a null page key; this path uses mockData and the
        // fetchModules call.
        val request = ModuleRequest(pageRequest?.pageKey)
        mockData(request, listener)
    }

    companion object
}
