/*
 * Stores H5 offline configs (url, appId, path, deleted and online flags) in a database table
 * reached through H5OfflineDBOpenHelper, with an in-memory map keyed by url in front of it.
 * saveOrUpdate parses a JSON payload holding a "configs" array and upserts each entry by url
 * inside one savepoint. preload refills the map from non-deleted rows, and query reads the map
 * first, then the table. Only preload and query hits change the map; saveOrUpdate and cleanup
 * change the table alone.
 */
package com.cytavel.bifrost.db

import android.content.Context
import android.text.TextUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class H5OfflineConfigDao(context: Context) {

    private var dbOpenHelper: H5OfflineDBOpenHelper = H5OfflineDBOpenHelper(context)
    /**
     * Filled by preload and by query hits, so it holds only rows whose isDeleted was false when
     * they were read.
     */
    private val cache = mutableMapOf<String, H5OfflineConfigModel>()

    /**
     * 解析json数据，并生成H5OfflineConfigModel集合
     * @param urlConfigs 接口返回的json结果
     * @return 返回H5OfflineConfigModel集合
     */
    private fun parseJson(urlConfigs: String?): MutableList<H5OfflineConfigModel>? {
        // Null or empty input returns null, which makes saveOrUpdate return without opening a
        // connection.
        if (TextUtils.isEmpty(urlConfigs)) return null
        val list = arrayListOf<H5OfflineConfigModel>()
        try {
            // A missing or non-array "configs" returns null, but malformed JSON lands in the catch
            // and yields the list built so far.
            val configs = JSONObject(urlConfigs).optJSONArray("configs") ?: return null
            val length = configs.length()
            for (i in 0 until length) {
                // Array elements that are not objects are skipped rather than ending the loop.
                val obj = configs.optJSONObject(i) ?: continue

                // Missing keys default to "" and false, so {"configs":[{"url":"a"}]} gives one
                // model with url "a", empty appId and path, and both flags false.
                val url = obj.optString("url")
                val appId = obj.optString("appId")
                val path = obj.optString("path")
                val isDeleted = obj.optBoolean("isDeleted")
                val isOnline = obj.optBoolean("isOnline")

                list.add(H5OfflineConfigModel().apply {
                    this.url = url
                    this.appId = appId
                    this.path = path
                    this.isDeleted = isDeleted
                    this.isOnline = isOnline
                })
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return list
    }

    /**
     * 清除所有数据
     */
    suspend fun cleanup() {
        withContext(Dispatchers.IO) {
            // Deletes every row, deleted or not.
            dbOpenHelper.getDao(H5OfflineConfigModel::class.java).deleteBuilder().delete()
        }
    }

    /**
     * 将未删除的配置加载到缓存
     */
    suspend fun preload() {
        withContext(Dispatchers.IO) {
            // Cleared first so rows deleted or marked deleted since the last preload do not stay
            // cached.
            cache.clear()
            dbOpenHelper.getDao(H5OfflineConfigModel::class.java).queryBuilder().where().eq("isDeleted", false).query().forEach {
                // Rows sharing a url overwrite each other, leaving the last one returned by the
                // query.
                cache[it.url] = H5OfflineConfigModel().apply {
                    this.appId = it.appId
                    this.path = it.path
                    this.url = it.url
                    this.isDeleted = it.isDeleted
                    this.isOnline = it.isOnline
                }
            }
        }
    }

    /**
     * 根据url匹配appId以及path
     * @param url 要匹配的url
     * @return 匹配到的配置，没有则返回null
     */
    fun query(url: String?): H5OfflineConfigModel? {
        // Not a suspend function, so a cache miss runs the database lookup on the caller's thread.
        if(cache.containsKey(url)) return cache[url];
        var result: H5OfflineConfigModel? = null
        try {
            // Misses are not cached, so each later call for an unknown url queries the table
            // again.
            result = dbOpenHelper.getDao(H5OfflineConfigModel::class.java).queryBuilder().where().eq("url", url).and().eq("isDeleted", false).queryForFirst()
            if (result != null) {
                cache[result.url] = result
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return result
    }

    /**
     * 查询所有配置
     * @return 返回列表
     */
    suspend fun queryAll(): MutableList<H5OfflineConfigModel>? {
        return withContext(Dispatchers.IO) {
            var result: MutableList<H5OfflineConfigModel>? = null
            try {
                // Unlike query and preload, this includes rows marked deleted; returns null if the
                // lookup throws.
                result = dbOpenHelper.getDao(H5OfflineConfigModel::class.java)?.queryForAll()
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
            result
        }
    }

    /**
     * 更新数据表，有url对应就更新，没有就插入
     * @param urlConfigs 返回的json结果
     */
    suspend fun saveOrUpdate(urlConfigs: String?) {
        withContext(Dispatchers.IO) {
            // An empty list still opens and commits an empty savepoint.
            val list = parseJson(urlConfigs) ?: return@withContext
            try {
                var model: H5OfflineConfigModel?
                val dao = dbOpenHelper.getDao(H5OfflineConfigModel::class.java)
                // The thread-bound connection keeps the lookups, creates and updates below inside
                // the savepoint opened next.
                val databaseConnection = dao!!.startThreadConnection()
                val savePoint = databaseConnection.setSavePoint(null)
                try {
                list.forEach {
                    // The lookup ignores isDeleted, so an incoming entry for url "a" updates a row
                    // marked deleted instead of adding a second row.
                    model = dao.queryBuilder().where().eq("url", it.url).queryForFirst()
                    if (model == null) {
                        model = H5OfflineConfigModel().apply {
                            this.url = it.url
                            this.appId = it.appId
                            this.path = it.path
                            this.isDeleted = it.isDeleted
                            this.isOnline = it.isOnline
                        }
                        dao.create(model)
                    } else {
                        model!!.appId = it.appId
                        model!!.path = it.path
                        model!!.isDeleted = it.isDeleted
                        model!!.isOnline = it.isOnline
                        dao.update(model)
                    }

                }
                databaseConnection.commit(savePoint)
                } catch (exception: Exception) {
                    // Rolls back every entry of this call, then rethrows so the outer catch logs
                    // it; callers are not told of the failure.
                    databaseConnection.rollback(savePoint)
                    throw exception
                } finally {
                    dao.endThreadConnection(databaseConnection)
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

    }
}
