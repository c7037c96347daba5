/*
 * Room access to the cache table, addressing rows by main key, sub key and space name together.
 */
package com.cytavel.component.cache.db.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.cytavel.component.cache.db.entity.CacheEntity

@Dao
interface CacheDao {
    /**
     * Room's default conflict strategy aborts, so inserting an existing main and sub key pair
     * throws; returns the new row id.
     */
    @Insert
    fun insert(cacheEntity: CacheEntity): Long

    @Query("select * from cache where main_key = :mainKey and sub_key = :subKey and space_name = :spaceName")
    fun query(mainKey: String, subKey: String, spaceName: String): CacheEntity?

    @Query("delete from cache where main_key = :mainKey and sub_key = :subKey and space_name = :spaceName")
    fun delete(mainKey: String, subKey: String, spaceName: String): Int

    /** The space's rows whose strategies name the strategy. */
    fun deleteByStrategy(spaceName: String, strategy: String): Int

    fun deleteBySpace(spaceName: String): Int
}
