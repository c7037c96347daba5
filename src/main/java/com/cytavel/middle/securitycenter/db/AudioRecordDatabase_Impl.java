package com.cytavel.middle.securitycenter.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;

/**
 * The Room implementation of AudioRecordDatabase (schema version 1), which Room.databaseBuilder
 * loads by name: the sc_audio_db table of recording fragments that AudioRecordDao_Impl reads and writes.
 */
public final class AudioRecordDatabase_Impl extends AudioRecordDatabase {
    private volatile AudioRecordDao dao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        RoomOpenHelper helper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `sc_audio_db` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
                        + "`orderId` TEXT NOT NULL, `guid` TEXT, `userId` TEXT NOT NULL, `roleType` INTEGER NOT NULL, "
                        + "`orderStatus` INTEGER NOT NULL, `fragmentIndex` INTEGER NOT NULL, `path` TEXT NOT NULL, "
                        + "`recordStartTime` INTEGER NOT NULL, `splitStartTime` INTEGER NOT NULL, `duration` INTEGER NOT NULL, "
                        + "`ossResult` TEXT NOT NULL, `uploadStatus` INTEGER NOT NULL)");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `sc_audio_db`");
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
        }, "sc_audio_db_v1", "sc_audio_db_v1");
        return config.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name).callback(helper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "sc_audio_db");
    }

    @Override
    public void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        try {
            beginTransaction();
            db.execSQL("DELETE FROM `sc_audio_db`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public AudioRecordDao audioRecordDao() {
        if (dao == null) {
            synchronized (this) {
                if (dao == null) {
                    dao = new AudioRecordDao_Impl(this);
                }
            }
        }
        return dao;
    }
}
