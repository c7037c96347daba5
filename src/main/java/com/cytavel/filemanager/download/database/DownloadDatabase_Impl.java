package com.cytavel.filemanager.download.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * The Room implementation of DownloadDatabase (schema version 1), which Room.databaseBuilder loads
 * by name: the DownloadInfo table that DownloadDao_Impl reads and writes.
 */
public final class DownloadDatabase_Impl extends DownloadDatabase {
    private volatile DownloadDao dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper helper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `DownloadInfo` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`uniqueId` TEXT NOT NULL, `downloadUrl` TEXT NOT NULL, `targetFile` TEXT NOT NULL, "
                        + "`fileSize` INTEGER NOT NULL, `location` INTEGER NOT NULL, `businessType` TEXT NOT NULL, "
                        + "`fileMd5` TEXT, `statusCode` INTEGER NOT NULL, `hasRange` INTEGER NOT NULL, `action` TEXT NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `DownloadInfo`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "download_info_v1", "download_info_v1");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(helper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "DownloadInfo");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `DownloadInfo`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public DownloadDao downloadDao() {
        if (dao == null) {
            synchronized (this) {
                if (dao == null) {
                    dao = new DownloadDao_Impl(this);
                }
            }
        }
        return dao;
    }
}
