package com.cytavel.component.cache.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cytavel.component.cache.db.dao.CacheDao;
import com.cytavel.component.cache.db.dao.CacheDaoImpl;

import java.util.HashMap;

/**
 * The Room implementation of CacheDatabase (schema version 1), which Room.databaseBuilder loads by
 * name: the hello_cache table that CacheDaoImpl reads and writes.
 */
public final class CacheDatabase_Impl extends CacheDatabase {
    private volatile CacheDao dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper helper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `hello_cache` (`main_key` TEXT NOT NULL, `sub_key` TEXT NOT NULL, "
                        + "`space_name` TEXT NOT NULL, `content` TEXT NOT NULL, `version` INTEGER NOT NULL DEFAULT 1, "
                        + "`last_access_time` INTEGER NOT NULL DEFAULT 0, `strategy` TEXT, "
                        + "PRIMARY KEY(`main_key`, `sub_key`, `space_name`))");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `hello_cache`");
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
        }, "hello_cache_v1", "hello_cache_v1");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(helper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "hello_cache");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `hello_cache`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public CacheDao getDao() {
        if (dao == null) {
            synchronized (this) {
                if (dao == null) {
                    dao = new CacheDaoImpl(this);
                }
            }
        }
        return dao;
    }
}
