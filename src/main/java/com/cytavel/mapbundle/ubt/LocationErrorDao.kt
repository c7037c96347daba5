package com.cytavel.mapbundle.ubt

import androidx.room.Dao
import androidx.room.Insert

/** The stored location-error records (table location_error). */
@Dao
interface LocationErrorDao {

    @Insert
    fun insert(vararg records: LocationErrorEntity)
}
