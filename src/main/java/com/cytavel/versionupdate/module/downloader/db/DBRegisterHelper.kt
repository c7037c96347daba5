/*
 * Initialises DBFlow with the generated holder for the appUpdate database, opening databases at
 * init, and then checks that database's integrity. register has to run before DataBase reads or
 * writes, because FlowManager must be initialised first. An init failure is only logged, and the
 * check still runs afterwards. If the integrity check returns false or throws, the appUpdate.db
 * file is deleted from the app's database directory.
 */
package com.cytavel.versionupdate.module.downloader.db

import android.content.Context
import android.util.Log

import com.raizlabs.android.dbflow.annotation.NotNull
import com.raizlabs.android.dbflow.config.FlowConfig
import com.raizlabs.android.dbflow.config.FlowManager
import com.raizlabs.android.dbflow.config.appUpdateGeneratedDatabaseHolder

object DBRegisterHelper {

    private const val TAG = "DBHelper"

    fun register(@NotNull context: Context) {
        // The application context is used so FlowManager does not keep an Activity alive.
        val builder = FlowConfig.Builder(context.applicationContext)
                .addDatabaseHolder(appUpdateGeneratedDatabaseHolder::class.java)
                .openDatabasesOnInit(true)
        try {
            FlowManager.init(builder.build())
        } catch (e: Exception) {
            Log.e(TAG, "db init error", e)
        }
        checkDB(context)
    }

    /**
     * 数据库check代码
     */
    private fun checkDB(context: Context) {
        try {
            val databaseIntegrityOk: Boolean? = FlowManager.isDatabaseIntegrityOk(AppUpdateDataBase.DB_NAME)
            // A null result leaves the file alone; only an explicit false deletes it.
            if (databaseIntegrityOk != null && !databaseIntegrityOk) {
                deleteDB(context)
            }
        } catch (e: Exception) {
            deleteDB(context)
        }

    }

    /**
     * 删除数据库
     */
    private fun deleteDB(context: Context) {
        // DBFlow stores the database as DB_NAME plus ".db", so this resolves to appUpdate.db.
        val file = context.getDatabasePath(AppUpdateDataBase.DB_NAME + ".db")
        if (file != null && file.exists()) {
            val delete = file.delete()
            if (!delete) {
                Log.e(TAG, "delete db failed!")
            }
        }
    }
}
