package com.cytavel.configcenterclient.repository.db

import androidx.room.RoomDatabase

/**
 * The config centre's store: modules, their config rows and cached tweak results
 * (ConfigCenterDatabase_Impl).
 */
abstract class ConfigCenterDatabase : RoomDatabase() {
    abstract fun configDao(): ConfigDao

    abstract fun moduleDao(): ModuleDao

    abstract fun tweakDao(): TweakDao
}
