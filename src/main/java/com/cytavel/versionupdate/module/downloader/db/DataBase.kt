/*
 * Persists DownloadModel entries in AppUpdateTable through DBFlow and reads them back as a map
 * keyed by cacheId. getFromDB copies each row into a new DownloadModel. Both saveToDb overloads do
 * an upsert per entity: they look the row up by cacheId and update it, or insert a new row when
 * none exists. Writes run inside asynchronous DBFlow transactions, so saveToDb returns before the
 * data is stored, and failures are only printed, not passed back to the caller.
 */
package com.cytavel.versionupdate.module.downloader.db

import com.cytavel.versionupdate.module.downloader.plug.DownloadConfig
import com.cytavel.versionupdate.module.downloader.plug.DownloadModel
import com.cytavel.versionupdate.module.downloader.plug.IDownloadDb
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.raizlabs.android.dbflow.sql.language.Select

import io.reactivex.q

class DataBase : IDownloadDb {

    /**
     * Reads every row regardless of state; an empty table gives an empty map.
     */
    override fun getFromDB(config: DownloadConfig): HashMap<String, DownloadModel> {
        val list = Select().from(AppUpdateTable::class.java).queryList()
        val map: HashMap<String, DownloadModel> = HashMap()
        if (list != null) {
            for (table in list) {
                val key = table.cacheId
                val value = DownloadModel()
                value.setCacheId(table.cacheId)
                value.setTotalLength(table.totalLength)
                value.setDownloadLength(table.downloadLength)
                value.setProgress(table.progress)
                value.setDownloadUrl(table.downloadUrl)
                value.setState(table.state)
                // Keys come from the primary key column, so no row overwrites another in the map.
                map[key] = value
            }
        }
        return map
    }

    override fun saveToDb(entity: DownloadModel?) {
        if (entity != null) {
            try {
                // The block is queued as an async transaction, so a read right after saveToDb may
                // not see this write yet.
                FlowManager.getDatabase(AppUpdateDataBase::class.java).beginTransactionAsync {
                    try {
                        // Upsert by cacheId: an existing row has all its columns replaced in
                        // place, otherwise a new row is built below.
                        val appUpdateTable = SQLite.select().from(AppUpdateTable::class.java).where(AppUpdateTable_Table.cacheId.eq(entity.cacheId)).querySingle()
                        if (appUpdateTable != null) {
                            appUpdateTable.cacheId = entity.cacheId
                            appUpdateTable.state = entity.state
                            appUpdateTable.totalLength = entity.totalLength
                            appUpdateTable.downloadLength = entity.downloadLength
                            appUpdateTable.progress = entity.progress
                            appUpdateTable.downloadUrl = entity.downloadUrl
                            appUpdateTable.update()
                        } else {
                            AppUpdateTable().let {
                                it.cacheId = entity.cacheId
                                it.downloadUrl = entity.downloadUrl
                                it.progress = entity.progress
                                it.state = entity.state
                                it.totalLength = entity.totalLength
                                it.downloadLength = entity.downloadLength
                                it.save()
                            }
                        }
                    } catch (e: Exception) {
                        // Only this entity's write is lost; the exception does not leave the
                        // transaction block.
                        e.printStackTrace()
                    }
                }.build().execute()
            } catch (e: Exception) {
                // Catches failures raised outside the block, such as while getting the database or
                // starting the transaction.
                e.printStackTrace()
            }
        }
    }
    /**
     * Same upsert as the single-entity overload, applied to every map entry inside one
     * transaction; a null map writes nothing.
     */
    override fun saveToDb(models: HashMap<String, DownloadModel>?) {
        q.a<HashMap<String, DownloadModel>>(models).a({ map ->
            FlowManager.getDatabase(AppUpdateDataBase::class.java).beginTransactionAsync {
                // Safe calls make a null map or entry set simply skip the loop.
                map?.entries?.forEach {
                    val entity = it.value
                    // The try sits inside forEach, so one failing entity is printed and skipped
                    // while the remaining entries are still written.
                    try {
                        val appUpdateTable = SQLite.select().from(AppUpdateTable::class.java).where(AppUpdateTable_Table.cacheId.eq(entity.cacheId)).querySingle()
                        if (appUpdateTable != null) {
                            appUpdateTable.cacheId = entity.cacheId
                            appUpdateTable.state = entity.state
                            appUpdateTable.totalLength = entity.totalLength
                            appUpdateTable.downloadLength = entity.downloadLength
                            appUpdateTable.progress = entity.progress
                            appUpdateTable.downloadUrl = entity.downloadUrl
                            appUpdateTable.update()
                        } else {
                            AppUpdateTable().let {
                                it.cacheId = entity.cacheId
                                it.downloadUrl = entity.downloadUrl
                                it.progress = entity.progress
                                it.state = entity.state
                                it.totalLength = entity.totalLength
                                it.downloadLength = entity.downloadLength
                                it.save()
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }.build().execute()
        }, Throwable::printStackTrace)
    }
}
