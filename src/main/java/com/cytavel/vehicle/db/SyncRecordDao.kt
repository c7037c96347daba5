package com.cytavel.vehicle.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy

/** The arrived sync commands (table sync_record). */
@Dao
interface SyncRecordDao {

    /** Stores the record; -1 when a record of its sync id is stored already. */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(record: SyncRecordEntity): Long
}
