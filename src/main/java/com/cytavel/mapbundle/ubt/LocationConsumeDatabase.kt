/*
 * Room database holding the location-count and location-error tables, reached through one lazily
 * built process-wide instance. getInstance stores the application context before touching the lazy
 * instance, because the builder reads that context on first access. Converters lets Room store the
 * three enum types by name and location lists as JSON text.
 */
package com.cytavel.mapbundle.ubt

import com.cytavel.map.location.amap.model.HLAmapLocationConsumeBusLine as LocationConsumeBusLine
import com.cytavel.map.location.amap.model.HLAmapLocationConsumeType as LocationConsumeType
import com.cytavel.map.location.amap.model.HLAmapLocationManagerType as LocationManagerType
import android.annotation.SuppressLint
import android.app.Application
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverter
import androidx.room.TypeConverters
import com.blankj.utilcode.util.GsonUtils
import com.cytavel.map.location.HLLocation

@Database(entities = [LocationCountEntity::class, LocationErrorEntity::class], version = 1)
@TypeConverters(LocationConsumeDatabase.Converters::class)
internal abstract class LocationConsumeDatabase : RoomDatabase() {

    companion object {

        private const val DB_NAME = "map-platform-location-consume"

        @SuppressLint("StaticFieldLeak")
        private lateinit var appContext: Application

        /**
         * Built once, on first access, with the appContext stored at that moment; later
         * getInstance calls with another context still return this same database.
         */
        private val instance: LocationConsumeDatabase by lazy {
            Room.databaseBuilder(
                appContext,
                LocationConsumeDatabase::class.java, DB_NAME
            ).build()
        }

        @Synchronized
        fun getInstance(appContext: Application): LocationConsumeDatabase {
            LocationConsumeDatabase.appContext = appContext
            return instance
        }
    }

    abstract fun locationCountDao(): LocationCountDao

    abstract fun locationErrorDao(): LocationErrorDao

    class Converters {

        @TypeConverter
        fun fromLocationConsumeType(type: LocationConsumeType?): String? {
            return type?.name
        }

        @TypeConverter
        fun toLocationConsumeType(name: String?): LocationConsumeType? {
            // valueOf throws if the stored name matches no constant of the enum.
            return name?.let { LocationConsumeType.valueOf(it) }
        }

        @TypeConverter
        fun fromLocationManagerType(type: LocationManagerType?): String? {
            return type?.name
        }

        @TypeConverter
        fun toLocationManagerType(name: String?): LocationManagerType? {
            return name?.let { LocationManagerType.valueOf(it) }
        }

        @TypeConverter
        fun fromLocationConsumeBusLine(busLine: LocationConsumeBusLine?): String? {
            return busLine?.name
        }

        @TypeConverter
        fun toLocationConsumeBusLine(name: String?): LocationConsumeBusLine? {
            return name?.let { LocationConsumeBusLine.valueOf(it) }
        }

        /**
         * A list is kept as one JSON string column; a null list stays null rather than becoming an
         * empty array.
         */
        @TypeConverter
        fun fromHLLocation(locations: List<HLLocation>?): String? {
            return locations?.let { GsonUtils.toJson(it) }
        }

        @TypeConverter
        fun toHLLocation(json: String?): List<HLLocation>? {
            // Parses into an array first and wraps it with asList, so the stored JSON must be an
            // array of HLLocation objects.
            return json?.let { GsonUtils.fromJson(it, Array<HLLocation>::class.java).asList() }
        }
    }
}
