package com.cytavel.mapbundle.ubt;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * The Room implementation of LocationConsumeDatabase (schema version 1), which Room.databaseBuilder
 * loads by name: the count and error records, their enum columns stored by name.
 */
public final class LocationConsumeDatabase_Impl extends LocationConsumeDatabase {
    private volatile LocationCountDao countDao;
    private volatile LocationErrorDao errorDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper helper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `location_count` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`businessLine` TEXT NOT NULL, `businessScene` TEXT NOT NULL, `pageId` TEXT NOT NULL, "
                        + "`count` REAL NOT NULL, `startTimestamp` INTEGER NOT NULL, `endTimestamp` INTEGER NOT NULL, "
                        + "`locationType` TEXT NOT NULL, `locationManagerType` TEXT NOT NULL)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `location_error` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`businessLine` TEXT NOT NULL, `businessScene` TEXT NOT NULL, `pageId` TEXT NOT NULL, "
                        + "`errorCode` TEXT NOT NULL, `lastLocations` TEXT NOT NULL, "
                        + "`locationType` TEXT NOT NULL, `locationManagerType` TEXT NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `location_count`");
                db.execSQL("DROP TABLE IF EXISTS `location_error`");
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
        }, "map-platform-location-consume-v1", "map-platform-location-consume-v1");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(helper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "location_count", "location_error");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `location_count`");
            db.execSQL("DELETE FROM `location_error`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public LocationCountDao locationCountDao() {
        if (countDao == null) {
            synchronized (this) {
                if (countDao == null) {
                    countDao = new LocationCountDao_Impl(this);
                }
            }
        }
        return countDao;
    }

    @Override
    public LocationErrorDao locationErrorDao() {
        if (errorDao == null) {
            synchronized (this) {
                if (errorDao == null) {
                    errorDao = new LocationErrorDao_Impl(this);
                }
            }
        }
        return errorDao;
    }
}
