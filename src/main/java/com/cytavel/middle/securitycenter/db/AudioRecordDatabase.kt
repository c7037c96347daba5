/*
 * Room database whose single table holds audio recording entities, reached through the DAO
 * accessor; instances come from the companion's create method.
 */
package com.cytavel.middle.securitycenter.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [AudioRecordEntity::class], version = 1, exportSchema = false)
abstract class AudioRecordDatabase: RoomDatabase() {

    abstract fun audioRecordDao(): AudioRecordDao

    companion object FACTORY {
        fun create(context: Context): AudioRecordDatabase {
            // Each call builds a new database instance, with no caching here; the file name equals
            // the entity's table name.
            return Room.databaseBuilder(context, AudioRecordDatabase::class.java, "sc_audio_db").build()
        }
    }
}
