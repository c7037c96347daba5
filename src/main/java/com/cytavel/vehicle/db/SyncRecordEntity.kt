package com.cytavel.vehicle.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A sync channel command that arrived (table sync_record): its sync id and when it came. */
@Entity(tableName = "sync_record")
data class SyncRecordEntity(
    @PrimaryKey
    val syncId: Long,
    val arriveTime: Long
)
