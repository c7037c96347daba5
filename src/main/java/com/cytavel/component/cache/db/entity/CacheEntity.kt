/*
 * Room row for the cache table, keyed by main and sub key, with a space name, content wrapped in
 * ContentModel, a version, a last access time and a strategy list. Companion helpers work on a
 * SupportSQLiteDatabase outside the DAO: getData reads rows, insertRow writes one, and
 * BASETABLE_CREATE_SQL builds a table in that layout once its placeholder is replaced.
 */
package com.cytavel.component.cache.db.entity

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.sqlite.db.SupportSQLiteDatabase
import com.cytavel.component.cache.contract.HelloCacheDataSpace
import java.util.Date

@Entity(
    tableName = "cache", primaryKeys = ["main_key", "sub_key"], indices = [
        Index("main_key")
    ]
)
data class CacheEntity(
    @ColumnInfo(name = "main_key")
    val mainKey: String,
    @ColumnInfo(name = "sub_key")
    var subKey: String,
    @ColumnInfo(name = "space_name")
    var spaceName: String = HelloCacheDataSpace.HelloCacheDataSpaceUndefined.value,
    val content: ContentModel,
    var version: Int = 1,
    @ColumnInfo(name = "last_access_time")
    var lastAccessTime: Date = Date(),
    var strategy: List<String> = arrayListOf()
) {
    @Ignore
    constructor(mainKey: String, subKey: String, content: ContentModel) : this(
        mainKey,
        subKey,
        HelloCacheDataSpace.HelloCacheDataSpaceUndefined.value,
        content
    )

    companion object {
        fun getData(sdb: SupportSQLiteDatabase, tableName: String): List<CacheEntity> {
            val list = mutableListOf<CacheEntity>()
            val cursor = sdb.query("select * from $tableName")
            while (cursor.moveToNext()) {
                // Positions 0, 1 and 2 are main_key, sub_key and content as laid out by
                // BASETABLE_CREATE_SQL; the raw text becomes the model's content.
                val string = cursor.getString(2)
                val model = ContentModel(string)
                list.add(CacheEntity(cursor.getString(0), cursor.getString(1), model))
            }
            
            return list
        }

        fun insertRow(sdb: SupportSQLiteDatabase, tableName: String, entity: CacheEntity){
            // CONFLICT_REPLACE overwrites a row with the same main and sub key; content is written
            // as ContentModel.toString, not JSON.
            sdb.insert(tableName, SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply {
                this.put("main_key", entity.mainKey)
                this.put("sub_key", entity.subKey)
                this.put("content", entity.content.toString())
                this.put("version", entity.version)
                this.put("strategy", entity.strategy.joinToString(","))
            })
        }

        // Stands in for the table name in BASETABLE_CREATE_SQL
        internal const val BASETABLE_NAME_PLACEHOLDER = ":tablename:"
        internal const val BASETABLE_CREATE_SQL = "CREATE TABLE IF NOT EXISTS $BASETABLE_NAME_PLACEHOLDER (`main_key` TEXT NOT NULL, `sub_key` TEXT NOT NULL, `content` TEXT NOT NULL, `version` INTEGER NOT NULL DEFAULT 1, `last_access_time` INTEGER NOT NULL DEFAULT 0, `strategy` TEXT NOT NULL, PRIMARY KEY(`main_key`, `sub_key`))"
    }
}
