/*
 * Keeps a single Room database, sync_record.db at version 1 holding SyncRecordEntity rows, reached
 * through syncRecordDao. getDatabase builds it once under a lock, using the application context,
 * with main-thread queries allowed.
 */
package com.cytavel.vehicle.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [SyncRecordEntity::class], version = 1)
abstract class SyncRecordDatabase: RoomDatabase() {
    companion object DatabaseProvider {
        /**
         * Volatile so the unlocked first read sees an instance that another thread assigned.
         */
        @Volatile
        private var instance: SyncRecordDatabase? = null

        private fun buildDatabase(context: Context): SyncRecordDatabase {
            return Room.databaseBuilder(context, SyncRecordDatabase::class.java, "sync_record.db")
                .allowMainThreadQueries()
                .build()
        }

        fun getDatabase(context: Context): SyncRecordDatabase {
            return instance ?: synchronized(this) {
                val database = instance ?: buildDatabase(context.applicationContext).also { instance = it }
                return database
            }
        }
    }

    abstract fun syncRecordDao(): SyncRecordDao
}
