package com.cytavel.component.cache.db.converter

import androidx.room.TypeConverter
import java.util.Date

/** A cache entry's last access time as the milliseconds the table stores. */
internal class DateConverter {

    @TypeConverter
    fun toLong(date: Date): Long = date.time

    @TypeConverter
    fun toDate(time: Long): Date = Date(time)
}
