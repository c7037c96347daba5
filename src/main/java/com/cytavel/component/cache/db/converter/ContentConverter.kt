/*
 * Room converter storing ContentModel as Gson JSON and back; being a provided converter, Room does
 * not build it, so an instance must be given to the database builder.
 */
package com.cytavel.component.cache.db.converter

import androidx.room.ProvidedTypeConverter
import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cytavel.component.cache.db.entity.ContentModel

@ProvidedTypeConverter
class ContentConverter {
    private val gson = Gson()

    @TypeConverter
    fun toContentModel(string: String?):ContentModel{
        val type = object : TypeToken<ContentModel>() {}.type
        return gson.fromJson(string, type)
    }

    @TypeConverter
    fun toJson(content: ContentModel):String?{
        return gson.toJson(content)
    }

}
