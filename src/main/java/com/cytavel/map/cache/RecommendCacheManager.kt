/*
 * Keeps smart recommendation results in an in-memory MapLruCache keyed by RegeoUtil.getCacheKey of
 * a coordinate and a level, and mirrors the whole cache as one JSON string in SharedPreferences.
 * initCache must come first: it stores the context, registers a low-memory hook and posts a
 * main-thread load that restores still-valid entries before running the caller's block.
 * addRecommendResult stores results that have points and posts a main-thread save of the full
 * snapshot, while getRecommendResult reads entries back and drops any older than seven days. Both
 * paths raise levels below 7 to 7 and return early when maxSize() is 0.
 */
package com.cytavel.map.cache

import android.app.Application
import android.content.ComponentCallbacks
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.map.model.recommend.HLSmartRecommendPointResult
import com.cytavel.map.regeo.RegeoUtil
import com.cytavel.publicbundle.log.LogUtils
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicBoolean

class RecommendCacheManager {

    private var context: Context? = null

    /**
     * Set true only by readCacheFromPrefs once the stored string has been read, and reset to false
     * if reading or parsing throws, so a later initCache tries the load again.
     */
    private var cacheLoaded = false // 数据是否已经初始化过了

    /**
     * Created lazily by whichever of saveResultsToPrefs or readCacheFromPrefs runs first; stays
     * null while context is null, and then nothing is read or written.
     */
    private var prefs: SharedPreferences? = null

    /**
     * Passed to the cache only at construction, so reassigning this var later does not resize
     * recommendCache, which was built with 30.
     */
    private var maxCacheSize = 30
    private var recommendCache = MapLruCache<String, HLSmartRecommendPointResult>(maxCacheSize)

    /**
     * Raised by addRecommendResult and cleared by scheduleSave just before it posts a persistCache
     * task.
     */
    private val needSave = AtomicBoolean(false) // 是否需要持久化推荐缓存
    /**
     * compareAndSet on this flag lets registerMemoryCallbacks attach its ComponentCallbacks at
     * most once per manager.
     */
    private val memoryCallbacksRegistered = AtomicBoolean(false) // 内存回调是否已注册
    /**
     * Load and save tasks are posted here, so they run on the main thread in posting order after
     * the current main-thread message.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) } // 主线程的 Handler

    /**
     * 内部入口函数，用于先加载本地缓存再执行回调或任务
     */
    private fun loadThenRun(manager: RecommendCacheManager, block: () -> Unit) {
        // 先读取本地缓存
        manager.readCacheFromPrefs()?.let {
            // restoreCache repeats the empty check; block runs whether or not anything was read or
            // restored.
            if (it.size > 0) {
                // 恢复缓存
                manager.restoreCache(it)
            }
        }
        // 执行回调或后续操作
        block()
    }


    /**
     * Serializes what recommendCache.snapshot() returns, cast to LinkedHashMap, under SP_KEY_NAME;
     * failures during the write are caught and logged, and the elapsed milliseconds are logged
     * either way.
     */
    private fun persistCache(manager: RecommendCacheManager) {
        val startTime = System.currentTimeMillis()

        val beforeClone = manager.recommendCache.snapshot() as LinkedHashMap<String, HLSmartRecommendPointResult>?
        try {
            beforeClone?.let {
                manager.saveResultsToPrefs(SP_KEY_NAME, it)
            }
            LogUtils.logWarningWithTag(
                TAG, "saveCacheToSP OK：" + System.currentTimeMillis()
            )
        } catch (e: Throwable) {
            LogUtils.logErrorWithTag(TAG, "saveCacheToSP error, msg=$e")
        }
        LogUtils.logWarningWithTag(
            TAG, "saveCacheToSP endTime:" + (System.currentTimeMillis() - startTime)
        )
    }

    /**
     * 初始化缓存，并在完成后执行指定任务
     */
    fun initCache(context: Context, block: () -> Unit) {
        // Stored before the posted load runs, since readCacheFromPrefs needs it to open the
        // preferences file.
        this.context = context
        // Until a load has finished, block is deferred to the posted task so it runs after
        // restored entries are in the cache; afterwards it runs at once on the caller's thread.
        if (cacheLoaded.not()) {
            registerMemoryCallbacks()
            // 使用主线程 Handler 来执行 loadThenRun
            mainHandler.post {
                loadThenRun(this, block)
            }
        } else {
            block()
        }
    }

    /**
     * 根据经纬度获取缓存的推荐结果
     */
    fun getRecommendResult(lat: Double, lng: Double, level: Int): HLSmartRecommendPointResult? {
        // Levels below 7 are raised to 7, as in addRecommendResult, so a lookup at level 5 builds
        // the same key as a store at level 5 or 7.
        var hashCodeLevel = level
        if (hashCodeLevel < 7) {
            hashCodeLevel = 7
        }
        try {
            if (recommendCache.maxSize() == 0) {
                return null
            }
            val hashCode = RegeoUtil.getCacheKey(lat, lng, hashCodeLevel)
            val result = recommendCache.get(hashCode)
            if (result == null) {
                LogUtils.logWarningWithTag(
                    TAG,
                    "getRecommendResultFromCache, result == null :" + hashCode + "，regeoCode="+hashCodeLevel
                )
                return null
            }
            // 校验缓存是否过期
            return validateCachedResult(result, hashCode, hashCodeLevel)
        } catch (e: Exception) {
            // Any exception from key building or the cache is logged and reported as a miss rather
            // than thrown.
            LogUtils.logWarningWithTag(
                TAG, "getRecommendResultFromCache, result is error:" + e.message
            )
            return null
        }
    }

    /**
     * 将推荐结果添加到缓存中
     */
    @Synchronized
    fun addRecommendResult(lat: Double, lng: Double, result: HLSmartRecommendPointResult?, level: Int) {
        try {
            if (result == null) {
                LogUtils.logWarningWithTag(
                    TAG, "addReGeocodeResultToCache, result == null"
                )
                return
            }
            if (recommendCache.maxSize() == 0) {
                return
            }
            var hashCodeLevel = level
            if (hashCodeLevel < 7) {
                hashCodeLevel = 7
            }
            // Results with an empty recommendPoints list are not stored, so a later lookup for
            // that spot misses instead of returning an empty answer.
            if (result.recommendPoints.isNotEmpty()) {
                val hashCode = RegeoUtil.getCacheKey(lat, lng, hashCodeLevel)
                LogUtils.logInfoWithTag(
                    TAG, "addRecommendResultToCache, result put $hashCode,hashCodeLevel = $hashCodeLevel"
                )
                recommendCache.put(hashCode, result)
                LogUtils.logInfoWithTag(
                    TAG, "addRecommendResultToCache, mReGeocodeCache size:" + recommendCache.size()
                )
                // Each stored result posts its own save of the whole cache, so n adds post n
                // persistCache tasks.
                needSave.set(true)
                scheduleSave()
            }
        } catch (e: Exception) {
            LogUtils.logWarningWithTag(
                TAG, "getRecommendResultFromCache, result is error:" + e.message
            )
        }
    }

    /**
     * 验证推荐缓存结果是否有效，无效则移除
     */
    private fun validateCachedResult(result: HLSmartRecommendPointResult, cacheKey: String, level: Int): HLSmartRecommendPointResult? {
        LogUtils.logInfoWithTag(
            TAG,
            "realRecommendResultFromCache,  result is OK:" + cacheKey + "，hashCodeLevel=" + level
        )
        // An expired entry is removed from memory here; the stored JSON keeps it until the next
        // save writes a snapshot without it.
        if (isResultValid(result).not()) {
            recommendCache.remove(cacheKey)
            LogUtils.logInfoWithTag(
                TAG,
                "realRecommendResultFromCache,  result is VALIDITY:$cacheKey"
            )
            return null
        }
        return result
    }

    /**
     * 更新本地缓存
     * @param cacheKey 缓存的 key
     * @param results 要缓存的数据
     */
    private fun saveResultsToPrefs(cacheKey: String, results: LinkedHashMap<String, HLSmartRecommendPointResult>) {
        try {
            if (prefs == null) {
                // Opened from the application context in private mode; with a null context, prefs
                // stays null and the ?. calls below write nothing.
                prefs = context?.applicationContext?.getSharedPreferences(
                    SP_FILENAME, Context.MODE_PRIVATE
                )
            }
            val editor = prefs?.edit()
            // save
            editor?.putString(cacheKey, GsonUtils.toJson(results))
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so this returns without waiting for the disk write.
            editor?.apply()
            LogUtils.logWarningWithTag(
                TAG, "saveObject OK by key:$cacheKey"
            )
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logErrorWithTag(TAG, "saveObject(, msg=" + e.message)
        }
    }

    /**
     * 恢复缓存
     * @param map 要恢复的数据
     */
    @Synchronized
    private fun restoreCache(map: LinkedHashMap<String, HLSmartRecommendPointResult>?) {
        // Runs under the same instance lock as addRecommendResult, so restoring and adding never
        // interleave.
        if (map.isNullOrEmpty()) {
            return
        }
        LogUtils.logWarningWithTag(TAG, "adjustLRUCache2 ：mRecommendCache.put >>：${map.size}")
        val startTime: Long = System.currentTimeMillis()
        try {
            val entrySet: Set<Map.Entry<String, HLSmartRecommendPointResult>> = map.entries
            for (entry in entrySet) {
                val cacheKey = entry.key
                val result = entry.value
                // Only entries under seven days old are put back; one saved eight days ago is
                // dropped, and the next save leaves it out of storage as well.
                if (isResultValid(result)) {
                    recommendCache.put(cacheKey, result)
                    LogUtils.logWarningWithTag(
                        TAG, "adjustLRUCache2 ：mRecommendCache.put：$cacheKey"
                    )
                }
            }
            LogUtils.logInfoWithTag(
                TAG, " adjustLRUCache2 needTime:" + (System.currentTimeMillis() - startTime)
            )
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.logErrorWithTag(
                TAG, " adjustLRUCache error msg=" + e.message
            )
        }
    }

    /**
     * 判断缓存结果是否有效，有效期暂定一周
     */
    private fun isResultValid(result: HLSmartRecommendPointResult?): Boolean {
        // 缓存的结果是否过期，如果已经超过一周的结果，暂定为过期
        return if (result == null) ({
            // A null result counts as expired; otherwise it is valid while now minus
            // result.timestamp, in milliseconds, is below 7*24*60*60*1000 = 604,800,000, so an
            // entry exactly seven days old is already expired.
            false
        }).invoke() else (
                System.currentTimeMillis() - result.timestamp < 7 * 24 * 60 * 60 * 1000L
        )
    }

    /**
     * 注册 low memory callback ，内存不足的时候释放缓存内存
     */
    private fun registerMemoryCallbacks() {
        // Without an Application from Utils.getApp(), nothing is registered and the flag stays
        // false, so a later initCache can try again.
        val app: Application = Utils.getApp() ?: return
        if (!memoryCallbacksRegistered.compareAndSet(false, true)) return
        app.registerComponentCallbacks(object : ComponentCallbacks {
            override fun onConfigurationChanged(newConfig: Configuration) {
            }

            override fun onLowMemory() {
                // Only in-memory entries are dropped; the stored JSON stays until the next save
                // replaces it with the then-current, smaller snapshot.
                recommendCache.clear()
                LogUtils.logInfoWithTag(
                    TAG, "LowMemory GeocodeCache clear()"
                )
            }
        })
    }

    /**
     * 安排异步持久化缓存
     */
    private fun scheduleSave() {
        if (needSave.get()) {
            needSave.set(false)
            // persistCache takes its snapshot when it runs, so it saves the cache as it is then,
            // not as it was when posted.
            mainHandler.post {
                persistCache(this)
            }
        }
    }

    private fun readCacheFromPrefs(): LinkedHashMap<String, HLSmartRecommendPointResult>? {
        try {
            if (prefs == null) {
                prefs = context?.getSharedPreferences(
                    SP_FILENAME, Context.MODE_PRIVATE
                )
            }
            val json = prefs?.getString(SP_KEY_NAME, "") ?: ""
            // Marked loaded as soon as the read succeeds, even when nothing was stored, so a first
            // run with no saved data still ends the deferred path.
            cacheLoaded = true
            if (TextUtils.isEmpty(json)) {
                return null
            }

            // RecommendResultTypeToken supplies the full generic type so Gson builds
            // HLSmartRecommendPointResult values rather than generic maps.
            val map = GsonUtils.fromJson<LinkedHashMap<String, HLSmartRecommendPointResult>>(
                json,
                RecommendResultTypeToken().type
            )
            LogUtils.logWarningWithTag(TAG, "init CacheToDataStore OK")
            return map
        } catch (e: Throwable) {
            // Any read or parse failure, including malformed JSON, yields null and clears
            // cacheLoaded.
            LogUtils.logErrorWithTag(TAG, "map_getCacheFromDataStore, msg=$e")
            cacheLoaded = false
            return null
        }
    }

    companion object {
        private const val TAG = "HLRecommendCacheManager"
        /**
         * The save and load paths share this file and SP_KEY_NAME, and the whole cache is stored
         * under that one key.
         */
        private const val SP_FILENAME = "recommend_sp_filename"
        private const val SP_KEY_NAME = "recommend_sp_key_name"
    }

}
