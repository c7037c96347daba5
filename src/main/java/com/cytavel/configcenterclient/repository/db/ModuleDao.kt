/*
 * Room access to the modules table, which is written during config updates and read back as the
 * full module list.
 */
package com.cytavel.configcenterclient.repository.db

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.cytavel.configcenterclient.core.ModuleItem

@Dao
interface ModuleDao {

    /**
     * Inserts each module, or replaces the row with the same primary key.
     */
    @Upsert(ModuleItem::class)
    fun insertModules(vararg modules: ModuleItem)

    @Query("SELECT * FROM modules")
    fun getAllModules(): List<ModuleItem>
}
