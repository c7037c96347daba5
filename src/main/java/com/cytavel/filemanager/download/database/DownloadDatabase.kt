/*
 * Room database holding the single download record table, built lazily as one process-wide
 * instance through which callers reach the DAO.
 */
package com.cytavel.filemanager.download.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cytavel.filemanager.download.entity.DownloadInfo

@Database(entities = [DownloadInfo::class], version = 1, exportSchema = false)
abstract class DownloadDatabase : RoomDatabase() {

    abstract fun downloadDao(): DownloadDao

    companion object {
        @Volatile
        private var INSTANCE: DownloadDatabase? = null

        private fun buildDatabase(context: Context): DownloadDatabase {
            // The application context keeps the singleton from holding an activity.
            // allowMainThreadQueries stops Room from throwing when DAO calls run on the main
            // thread.
            return Room.databaseBuilder(context.applicationContext, DownloadDatabase::class.java, "DownloadRoom.db").allowMainThreadQueries().build()
        }

        /**
         * Double-checked locking: the volatile field is read without the lock first, then checked
         * again inside it, so concurrent first callers build only one instance.
         */
        fun getDatabase(context: Context): DownloadDatabase {
            val tempInstance = INSTANCE
            return if (tempInstance != null) {
                tempInstance
            } else {
                synchronized(this) {
                    val instance = INSTANCE
                    if (instance != null) {
                        instance
                    } else {
                        val database = buildDatabase(context)
                        INSTANCE = database
                        database
                    }
                }
            }
        }
    }
}
