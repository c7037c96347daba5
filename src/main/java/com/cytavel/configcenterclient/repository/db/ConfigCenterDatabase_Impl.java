package com.cytavel.configcenterclient.repository.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * The Room implementation of ConfigCenterDatabase (schema version 2), which Room.databaseBuilder
 * loads by name.
 */
public final class ConfigCenterDatabase_Impl extends ConfigCenterDatabase {
    private volatile ConfigDao configDao;
    private volatile ModuleDao moduleDao;
    private volatile TweakDao tweakDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper helper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(2) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `modules` (`moduleCode` TEXT NOT NULL, `appVersion` TEXT, "
                        + "`dataVersion` INTEGER NOT NULL, `sign` TEXT, PRIMARY KEY(`moduleCode`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS `configItems` (`moduleCode` TEXT NOT NULL, `keyCode` TEXT NOT NULL, "
                        + "`keyType` TEXT, `keyValue` TEXT, `actionCode` TEXT, `grayVersion` INTEGER NOT NULL DEFAULT 0, "
                        + "`keyValueMd5` TEXT, PRIMARY KEY(`moduleCode`, `keyCode`))");
                db.execSQL("CREATE INDEX IF NOT EXISTS index_moduleCode_grayVersion ON configItems(moduleCode, grayVersion)");
                db.execSQL("CREATE TABLE IF NOT EXISTS `tweaks` (`moduleCode` TEXT NOT NULL, `keyCode` TEXT NOT NULL, "
                        + "`result` TEXT NOT NULL, `md5` TEXT NOT NULL, PRIMARY KEY(`moduleCode`, `keyCode`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `modules`");
                db.execSQL("DROP TABLE IF EXISTS `configItems`");
                db.execSQL("DROP TABLE IF EXISTS `tweaks`");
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
        }, "config_center_v2", "config_center_v2");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(helper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "modules", "configItems", "tweaks");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `modules`");
            db.execSQL("DELETE FROM `configItems`");
            db.execSQL("DELETE FROM `tweaks`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public ConfigDao configDao() {
        if (configDao == null) {
            synchronized (this) {
                if (configDao == null) {
                    configDao = new ConfigDaoImpl(this);
                }
            }
        }
        return configDao;
    }

    @Override
    public ModuleDao moduleDao() {
        if (moduleDao == null) {
            synchronized (this) {
                if (moduleDao == null) {
                    moduleDao = new ModuleDaoImpl(this);
                }
            }
        }
        return moduleDao;
    }

    @Override
    public TweakDao tweakDao() {
        if (tweakDao == null) {
            synchronized (this) {
                if (tweakDao == null) {
                    tweakDao = new TweakDaoImpl(this);
                }
            }
        }
        return tweakDao;
    }
}
