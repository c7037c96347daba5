/*
 * Room converter keeping a string list as one comma-joined string, e.g. [a, b] as "a,b"; null
 * stays null.
 */
package com.cytavel.component.cache.db.converter

import androidx.room.TypeConverter

internal class ListConverter {

    @TypeConverter
    fun toDbString(list: List<String>?): String?{
        return list?.joinToString(",")
    }

    @TypeConverter
    fun toStringList(string: String?): List<String>?{
        return string?.split(",")
    }

}
