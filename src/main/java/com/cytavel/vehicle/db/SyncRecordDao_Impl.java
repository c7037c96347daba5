package com.cytavel.vehicle.db;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/** Room DAO of the sync_record table. */
public final class SyncRecordDao_Impl implements SyncRecordDao {
    private final RoomDatabase __db;
    private final EntityInsertionAdapter<SyncRecordEntity> __insertionAdapter;

    public SyncRecordDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<SyncRecordEntity>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR IGNORE INTO `sync_record` (`syncId`,`arriveTime`) VALUES (?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, SyncRecordEntity value) {
                stmt.bindLong(1, value.getSyncId());
                stmt.bindLong(2, value.getArriveTime());
            }
        };
    }

    @Override
    public long insert(SyncRecordEntity record) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long rowId = __insertionAdapter.insertAndReturnId(record);
            __db.setTransactionSuccessful();
            return rowId;
        } finally {
            __db.endTransaction();
        }
    }
}
