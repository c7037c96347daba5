package com.raizlabs.android.dbflow.config;

import com.cytavel.versionupdate.module.downloader.db.AppUpdateDataBase;

/**
 * The database holder that DBFlow's annotation processor generates for the versionupdate module:
 * the @Database-annotated AppUpdateDataBase.
 */
public final class appUpdateGeneratedDatabaseHolder extends DatabaseHolder {

    public appUpdateGeneratedDatabaseHolder() {
        putDatabase(AppUpdateDataBase.DB_NAME, AppUpdateDataBase.DB_VERSION);
    }
}
