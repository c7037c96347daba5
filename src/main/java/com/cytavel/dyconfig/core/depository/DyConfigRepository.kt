/*
 * Keeps dynamic configuration items grouped by bizCode and itemKey. On construction it restores
 * the saved set from HLDyConfigStorage, then fetches a full set through DyConfigApi, which
 * buildCache groups before it replaces the stored set. getConfig reads only from that storage.
 * RepoCallback, a DyConfigClient callback, delivers its result on the main thread and writes
 * successes back into the same storage. Failures go both to ConfigReporter and to the network
 * client.
 */
package com.cytavel.dyconfig.core.depository

import android.content.Context
import com.cytavel.dyconfig.bean.DyConfigBean
import com.cytavel.dyconfig.bean.DyConfigResp
import com.cytavel.dyconfig.core.ConfigParams
import com.cytavel.dyconfig.core.c.ConfigReporter
import com.cytavel.dyconfig.core.b.VersionedResult
import com.cytavel.dyconfig.ext.UpdateConfigReason
import com.cytavel.dyconfig.net.DyConfigApi
import com.cytavel.dyconfig.net.DyConfigClient
import com.cytavel.dyconfig.starter.AppStarter
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

internal class DyConfigRepository constructor(
    private val app: Context, private val env: String,
) {
    private val netClient by lazy { DyConfigApi(app, env) }
    private val storage by lazy { HLDyConfigStorage(app) }

    init {
        // Loading from disk first means getConfig can answer from the last saved set before the
        // network fetch returns.
        restoreAndRefresh()
    }

    private fun buildCache(resp: DyConfigResp): ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>> {
        val target = ConcurrentHashMap<String, ConcurrentHashMap<String, DyConfigBean>>()
        val configItems = resp.configItems
        if (configItems.isNullOrEmpty()) {
            return target
        }
        val now = System.currentTimeMillis()
        configItems.forEach {
            // Every item gets the same timestamp, even items skipped below for an empty bizCode or
            // itemKey, and a later item with the same pair overwrites an earlier one.
            it._localQueryTime = now
            val bizCode = it.bizCode
            val itemKey = it.itemKey
            if (bizCode.isNullOrEmpty() || itemKey.isNullOrEmpty()) return@forEach
            var bizMap = target[bizCode]
            if (bizMap == null) {
                bizMap = ConcurrentHashMap()
                target[bizCode] = bizMap
            }
            bizMap[itemKey] = it
        }
        return target
    }


    fun getConfig(bizCode: String, itemKey: String): DyConfigBean? {
        return storage.get(bizCode, itemKey)
    }

    fun record(result: VersionedResult) {
        if (result.isEnabled) {
            ConfigReporter.reportResult(result)
        }
        //按 sampleRate/10 的概率上报
        val sampleRate = result.bean?.commonConfig?.sampleRate ?: 1
        // A missing sampleRate counts as 1, so one draw in ten reports; for sampleRate 3 the draws
        // 1 to 3 pass, and with 10 or more every call reports.
        val random = (1..10).random()
        if (random <= sampleRate) {
            netClient.reportAcquire(result)
        }
    }

    fun refresh(reason: UpdateConfigReason) {
        // Logout only drops items split by user from memory and rewrites the file on the IO
        // dispatcher, while every other reason refetches the whole set.
        if (reason == UpdateConfigReason.LOGOUT_SUCCESS) {
            GlobalScope.launch(Dispatchers.IO) {
                storage.persistUser()
            }
        } else {
            netClient.fetchConfig { result ->
                val resp = result.data
                if (result.isSuccess && resp != null) {
                    val cache = buildCache(resp)
                    storage.replaceAll(cache)
                } else {
                    reportFailure(null, result.code, result.msg)
                }
            }
        }
    }

    private fun restoreAndRefresh() {
        storage.load()
        refresh(UpdateConfigReason.UNKNOWN)
    }

    private fun reportFailure(params: ConfigParams?, code: Int, msg: String) {
        ConfigReporter.reportError(code, msg, params, null)
        netClient.reportFailure(params, code, msg)
    }

    class RepoCallback(
        private val repository: DyConfigRepository, private val params: ConfigParams,
        private val success: (DyConfigBean) -> Unit,
        private val cacheConfig: DyConfigBean?,
        private val failed: (code: Int, msg: String) -> Unit,
    ) : DyConfigClient.DyConfigCallback {
        override fun onSuccess(config: DyConfigBean) {
            AppStarter.runOnMain {
                success(config)
            }
            repository.storage.put(
                params.bizCode,
                params.key,
                config
            )
        }

        /**
         * A cached bean, when one was given, is delivered as a success instead of calling failed,
         * yet the error is still reported.
         */
        override fun onError(code: Int, msg: String) {
            AppStarter.runOnMain {
                cacheConfig?.let {
                    success(cacheConfig)
                } ?: failed(code, msg)
            }
            repository.reportFailure(params, code, msg)
        }
    }
}
