/*
 * Room access to the configItems table. Rows are read by module code and key code, and the
 * repository's update transaction writes them one entity at a time.
 */
package com.cytavel.configcenterclient.repository.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import com.cytavel.configcenterclient.core.ConfigItem
import com.cytavel.configcenterclient.core.ConfigItemProjection

@Dao
interface ConfigDao {

    /**
     * Returns null when no row matches the module code and key code pair.
     */
    @Query("SELECT keyValue FROM configItems WHERE moduleCode = :moduleCode AND keyCode = :configCode")
    fun getConfigText(moduleCode: String, configCode: String): String?

    @Query("SELECT * FROM configItems WHERE moduleCode = :moduleCode")
    fun getModuleConfigs(moduleCode: String): List<ConfigItem>

    /**
     * Used by DbConfigRepository.getModuleVersions. The grayVersion column was added by the schema
     * version 2 migration.
     */
    @Query("SELECT moduleCode, keyCode, grayVersion FROM configItems WHERE moduleCode IN (:moduleCodes)")
    fun getConfigVersions(moduleCodes: List<String>): List<ConfigItemProjection>

    @Upsert(ConfigItem::class)
    fun upsertConfig(configItem: ConfigItem)

    @Delete
    fun deleteConfig(configItem: ConfigItem)

    /**
     * Reads the stored version column rather than computing a hash, and returns null when the pair
     * is absent.
     */
    @Query("SELECT version FROM configItems WHERE moduleCode = :moduleCode AND keyCode = :configCode")
    fun getConfigHash(moduleCode: String, configCode: String): String?
}
