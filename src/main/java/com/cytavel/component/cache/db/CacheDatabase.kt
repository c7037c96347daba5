/*
 * Room database holding the single cache table of CacheEntity rows, handed out as one process-wide
 * instance; create and getDatabase return the same object.
 */
package com.cytavel.component.cache.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.cytavel.component.cache.db.dao.CacheDao
import com.cytavel.component.cache.db.entity.CacheEntity

@Database(entities = [CacheEntity::class], version = 1)
abstract class CacheDatabase : RoomDatabase() {
    abstract fun getDao(): CacheDao


    companion object {
        @Volatile
        private var instance: CacheDatabase? = null

        fun getDatabase(context: Context): CacheDatabase {
            // The second null check inside the lock, together with @Volatile, keeps two threads
            // racing here from each building a database.
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also {
                    instance = it
                }
            }
        }

        fun create(context: Context): CacheDatabase = getDatabase(context)

        private fun buildDatabase(context: Context): CacheDatabase {
            // The application context keeps the singleton from holding an Activity, and
            // allowMainThreadQueries lets DAO calls run on the main thread.
            return Room.databaseBuilder(context.applicationContext, CacheDatabase::class.java, "CacheRoom.db")
                .allowMainThreadQueries()
                .build()
        }
    }
}
