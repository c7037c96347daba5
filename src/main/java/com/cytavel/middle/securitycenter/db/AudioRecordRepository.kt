/*
 * Wraps the audio record DAO in suspend functions so callers can read and write records without
 * blocking their own thread. The DAO is built once, when the object is first used, and is held as
 * nullable. If it is null, writes are skipped and reads return an empty list or null. Status
 * queries are limited to the current user, and file path lookups return at most one record.
 */
package com.cytavel.middle.securitycenter.db

import android.text.TextUtils
import com.blankj.utilcode.util.Utils
import com.cytavel.dbbundle.helper.UserDbHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

// Each call launches the DAO work on the IO dispatcher and resumes the caller with its result.
object AudioRecordRepository : CoroutineScope {
    /**
     * Built from the application context during object initialisation, and every method reaches it
     * through getDao.
     */
    private val dao: AudioRecordDao? =
        AudioRecordDatabase.FACTORY
            .create(Utils.getApp())
            .audioRecordDao()

    fun getDao(): AudioRecordDao? = dao

    /**
     * One Job is shared by every launch, while each call switches the dispatcher to IO.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    suspend fun insert(audioRecord: AudioRecordEntity) = suspendCoroutine<Unit> { suspend ->
        launch(Dispatchers.IO) {
            getDao()?.insert(audioRecord)
            suspend.resume(Unit)
        }
    }

    suspend fun queryByStatus(status: Int): List<AudioRecordEntity> =
        suspendCoroutine<List<AudioRecordEntity>> { suspend ->
            launch(Dispatchers.IO) {
                // A missing DAO or an empty current user id resumes the caller with an empty list
                // instead of running the query.
                if (getDao() != null) {
                    val userId = UserDbHelper.getInstance().getCurrentUser()?.getUserId()
                    if (!TextUtils.isEmpty(userId)) {
                        suspend.resume(getDao()!!.queryByFilePathAndStatus(userId!!, status))
                    } else {
                        suspend.resume(emptyList())
                    }
                } else {
                    suspend.resume(emptyList())
                }
            }
        }

    suspend fun findByFilePath(filePath: String): AudioRecordEntity? =
        suspendCoroutine<AudioRecordEntity?> { suspend ->
            launch(Dispatchers.IO) {
                val list = getDao()?.queryByFilePath(filePath = filePath)

                // Several rows can share a path, and only the first one returned is handed back.
                if (!list.isNullOrEmpty()) {
                    suspend.resume(list.first())
                } else {
                    suspend.resume(null)
                }
            }
        }

    suspend fun update(audioRecord: AudioRecordEntity) = suspendCoroutine<Unit> { suspend ->
        launch(Dispatchers.IO) {
            getDao()?.update(audioRecord)
            suspend.resume(Unit)
        }
    }

    suspend fun insertAll(entityList: List<AudioRecordEntity>) = suspendCoroutine<Unit> { suspend ->
        launch(Dispatchers.IO) {
            getDao()?.insertAll(entityList)
            suspend.resume(Unit)
        }
    }

    suspend fun deleteByFilePath(filePath: String) = suspendCoroutine<Unit> { suspend ->
        launch(Dispatchers.IO) {
            getDao()?.deleteByFilePath(filePath)
            suspend.resume(Unit)
        }
    }
}
