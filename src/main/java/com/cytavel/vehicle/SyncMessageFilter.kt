package com.cytavel.vehicle

import android.content.Context
import com.cytavel.vehicle.db.SyncRecordDatabase
import com.cytavel.vehicle.db.SyncRecordEntity

/** The sync commands that arrived already, kept in the app's sync_record database. */
object SyncMessageFilter {

    /**
     * Whether a command of this sync id arrived before; its first arrival is recorded. With no
     * context nothing is recorded and nothing counts as a duplicate.
     */
    fun isDuplicate(context: Context?, syncId: Long): Boolean {
        context ?: return false
        val record = SyncRecordEntity(syncId, System.currentTimeMillis())
        return SyncRecordDatabase.getDatabase(context).syncRecordDao().insert(record) == -1L
    }
}
