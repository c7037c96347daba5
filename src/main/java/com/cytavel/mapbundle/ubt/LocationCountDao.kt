package com.cytavel.mapbundle.ubt

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query

/** The stored location-count records (table location_count), oldest first. */
@Dao
interface LocationCountDao {

    @Insert
    fun insert(vararg records: LocationCountEntity)

    @Query("SELECT * FROM location_count ORDER BY id LIMIT :size")
    fun getFirstN(size: Int): List<LocationCountEntity>

    @Delete
    fun delete(vararg records: LocationCountEntity)
}
