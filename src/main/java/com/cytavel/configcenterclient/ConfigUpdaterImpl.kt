/*
 * Refreshes remote config for a set of module codes and tracks a state per module. update marks
 * the modules UPDATING, builds a request from stored module rows and non-zero gray versions, and
 * posts it through Retrofit. Each returned item is stamped and saved to the database repository,
 * and a module is marked UPDATE_SUCCESS only after its write succeeds. The states live in the
 * shared concurrent map that getModuleUpdateState reads, and only the UPDATE_SUCCESS and
 * UPDATE_FAILED states reach ConfigCenterManager listeners. The request is sent from a GlobalScope
 * coroutine and saves run in CoroutineScopeHolder's scope, so update returns before any result is
 * known.
 */
package com.cytavel.configcenterclient

import com.cytavel.configcenterclient.ConfigUpdater.BaseModuleInfo
import com.cytavel.configcenterclient.ConfigUpdater.GrayModel
import com.cytavel.configcenterclient.ConfigUpdater.ModuleUpdateState
import com.cytavel.configcenterclient.ConfigUpdater.RequestModel
import com.cytavel.configcenterclient.ConfigUpdater.UpdateCallback
import com.cytavel.configcenterclient.core.ModuleItem
import com.cytavel.configcenterclient.repository.ConfigRepository
import com.cytavel.configcenterclient.repository.db.DbConfigRepository
import com.cytavel.networking.http.core.HiResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentMap

class ConfigUpdaterImpl private constructor(
    val configuration: ConfigCenterConfig,
    val repository: DbConfigRepository
) : ConfigUpdater {
    /**
     * Last recorded state per module code; a code that was never written reads as UN_UPDATED.
     */
    private val moduleStates: ConcurrentMap<String, ModuleUpdateState> = ConcurrentHashMap()

    companion object Factory {
        @Volatile
        private var INSTANCE: ConfigUpdaterImpl? = null

        // The companion keeps a single instance: the first call's configuration and repository are
        // used, and later calls return that instance and ignore their arguments.
        fun create(
            configuration: ConfigCenterConfig,
            repository: DbConfigRepository
        ): ConfigUpdaterImpl {
            INSTANCE?.let {
                return it
            }
            // The lock and the second null check stop two threads that both saw null from building
            // two instances.
            synchronized(this) {
                if (INSTANCE == null) {
                    INSTANCE = ConfigUpdaterImpl(configuration, repository)
                }
                return INSTANCE!!
            }
        }
    }

    fun getModuleUpdateState(moduleCode: String): ModuleUpdateState {
        return moduleStates[moduleCode] ?: ModuleUpdateState.UN_UPDATED
    }

    private fun putModuleState(moduleCode: String, state: ModuleUpdateState) {
        moduleStates[moduleCode] = state
        notifyManager(moduleCode, state)
    }

    /**
     * Each code is written before its listener is told, so a listener that reads
     * getModuleUpdateState sees the new state.
     */
    private fun putModulesState(moduleCodes: Array<String>, state: ModuleUpdateState) {
        for (mc in moduleCodes) {
            moduleStates[mc] = state
            notifyManager(mc, state)
        }
    }

    /**
     * UPDATING and UN_UPDATED are recorded silently; success notifies with true and failure with
     * false.
     */
    private fun notifyManager(moduleCode: String, state: ModuleUpdateState) {
        if (state == ModuleUpdateState.UPDATE_SUCCESS) {
            ConfigCenterManager.getInstance().notifyModuleListeners(moduleCode, true)
        } else if (state == ModuleUpdateState.UPDATE_FAILED) {
            ConfigCenterManager.getInstance().notifyModuleListeners(moduleCode, false)
        }
    }

    /**
     * Builds the ConfigApi proxy and enqueues the call inside an IO coroutine; the coroutine ends
     * right after enqueueing, so the debug log below can print before any response.
     */
    private fun requestUpdate(url: String, model: RequestModel, listener: UpdateCallback) {
        GlobalScope.launch(Dispatchers.IO) {
            configuration.retrofit.create(ConfigApi::class.java).postUpdate(
                url = configuration.configCenterUrl,
                requestModel = model
            ).enqueue(object : Callback<HiResponse<Map<String, ModuleItem?>>> {

                override fun onResponse(
                    call: Call<HiResponse<Map<String, ModuleItem?>>>,
                    response: Response<HiResponse<Map<String, ModuleItem?>>>
                ) {
                    // An HTTP success with body code 0 calls onSuccess with data, which may be
                    // null; a null body or a non-zero code gives onError with an
                    // IllegalStateException; an HTTP error status logs the error body and gives
                    // onError(null).
                    if (response.isSuccessful) {
                        // From here the name response means the body, so response.code below is
                        // the HiResponse code and not the HTTP status.
                        val response = response.body()
                        if (response == null) {
                            listener.onError(IllegalStateException(""))
                            return
                        }
                        if (response.code == 0) {
                            listener.onSuccess(response.data)
                        } else {
                            listener.onError(IllegalStateException("更新失败,服务端返回的结果为 $response"))
                        }
                    } else {
                        if (ConfigLogger.isEnabled()) {
                            ConfigLogger.warn(msg = "${response.errorBody()}")
                        }
                        listener.onError(null)
                    }
                }

                // Transport or conversion failures pass their throwable on unchanged.
                override fun onFailure(call: Call<HiResponse<Map<String, ModuleItem?>>>, t: Throwable) {
                    if (ConfigLogger.isEnabled()) {
                        ConfigLogger.warn(msg = "${t.localizedMessage}")
                    }
                    listener.onError(t)
                }
            })
            if (ConfigLogger.isEnabled()) {
                ConfigLogger.debug(msg = "$url$model")
            }
        }
    }

    /**
     * Stamps the item with its module code and the current app version before the write, so a
     * stored row carries the app version that fetched it; the write runs asynchronously in the
     * shared IO scope.
     */
    private fun saveModuleItem(
        moduleCode: String,
        item: ModuleItem,
        clientInfo: ClientInfo,
        listener: ConfigRepository.UpdateListener
    ) {
        val scope = CoroutineScopeHolder.scope
        scope.launch {
            item.moduleCode = moduleCode
            item.appVersion = clientInfo.appVersion
            repository.updateModule(item, listener)
        }
    }

    /**
     * Reads the repository on the caller's thread before sending the request; the result arrives
     * later through the callback below.
     */
    override fun update(moduleCodeArray: Array<String>) {
        // Every requested code starts as UPDATING, which listeners do not see.
        putModulesState(moduleCodeArray, ModuleUpdateState.UPDATING)
        val modules = repository.getModules()
        // Stored rows indexed by module code; if two rows share a code the later one wins.
        val dbMap = modules.associateBy { it.moduleCode }
        val clientInfo = configuration.clientInfo
        val defaultAppVersion = clientInfo.appVersion
        // For each code, the repository's key-to-version map becomes a list of GrayModel with
        // version 0 entries dropped, e.g. {k1=0, k2=3} gives [GrayModel(k2, 3)].
        val grayMap = repository
            .getModuleVersions(moduleCodeArray.toList())
            .mapValues { (_, map) ->
                map.mapNotNull { (key, value) ->
                    if (value == 0) {
                        null
                    } else {
                        GrayModel(key, value)
                    }
                }
            }
        val list = mutableListOf<BaseModuleInfo>()
        // Each requested code gets one entry even without a stored row; such a module is sent with
        // the current app version, data version 0 and an empty gray list.
        moduleCodeArray.forEach { moduleCode ->
            val module = dbMap[moduleCode]
            list += BaseModuleInfo(
                moduleCode = moduleCode,
                appVersion = module?.appVersion ?: defaultAppVersion,
                dataVersion = module?.dataVersion ?: 0,
                gray = grayMap[moduleCode] ?: arrayListOf()
            )
        }
        val model = RequestModel(
            appCode = clientInfo.appCode,
            platformCode = clientInfo.platformCode,
            appVersion = clientInfo.appVersion,
            uuid = clientInfo._uuid,
            modules = list,
            cityCode = clientInfo.cityCode,
            ssid = clientInfo.ssid,
            userGuid = clientInfo.userGuid
        )
        requestUpdate(
            configuration.configCenterUrl,
            model,
            object : UpdateCallback {
                // Any request failure marks every requested module UPDATE_FAILED, one listener
                // call per module.
                override fun onError(e: Throwable?) {
                    if (ConfigLogger.isEnabled()) {
                        ConfigLogger.debug(msg = "")
                        (e as java.lang.Throwable?)?.printStackTrace()
                    }
                    putModulesState(moduleCodeArray, ModuleUpdateState.UPDATE_FAILED)
                }

                // Saves are asynchronous, so a returned module turns UPDATE_SUCCESS only when its
                // repository write reports success; a failed write sets UN_UPDATED, which
                // listeners do not see.
                override fun onSuccess(map: Map<String, ModuleItem?>?) {
                    if (map != null) {
                        for ((key, value) in map) {
                            // A key with a null item is not saved, and because every returned key
                            // is removed from the set below, that module stays UPDATING.
                            value ?: continue
                            saveModuleItem(
                                moduleCode = key,
                                item = value,
                                clientInfo = clientInfo,
                                listener = object : ConfigRepository.UpdateListener {
                                    override fun onSuccess() {
                                        if (ConfigLogger.isEnabled()) {
                                            ConfigLogger.debug(msg = "$key 成功获取最新配置数据，=》仓库同步成功")
                                        }
                                        // value.moduleCode equals key here, because saveModuleItem
                                        // assigned it before starting the write.
                                        putModuleState(value.moduleCode, ModuleUpdateState.UPDATE_SUCCESS)
                                    }

                                    override fun onFailure() {
                                        putModuleState(value.moduleCode, ModuleUpdateState.UN_UPDATED)
                                        ConfigLogger.error("ConfigCenterManager", "$key")
                                    }
                                })
                        }
                    }
                    // Requested modules missing from the response are marked UPDATE_SUCCESS at
                    // once; e.g. request a, b, c with response key a marks b and c now and a after
                    // its save.
                    val moduleCodes = mutableSetOf<String>()
                    model.modules.forEach { moduleInfo ->
                        moduleCodes += moduleInfo.moduleCode
                    }
                    map?.keys?.forEach { key ->
                        moduleCodes -= key
                    }
                    moduleCodes.forEach { moduleCode ->
                        putModuleState(moduleCode, ModuleUpdateState.UPDATE_SUCCESS)
                    }
                }
            })
    }
}
