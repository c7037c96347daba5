package com.cytavel.middle.securitycenter.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * Room DAO of the sc_audio_db table: recording fragments inserted (a fragment uploaded again
 * replaces its row), updated by id, deleted and read by file path, and read by user and upload status.
 */
public final class AudioRecordDao_Impl implements AudioRecordDao {
    private static final String COLUMNS = "`id`,`orderId`,`guid`,`userId`,`roleType`,`orderStatus`,`fragmentIndex`,"
            + "`path`,`recordStartTime`,`splitStartTime`,`duration`,`ossResult`,`uploadStatus`";

    private final RoomDatabase __db;
    private final EntityInsertionAdapter<AudioRecordEntity> __insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<AudioRecordEntity> __updateAdapter;
    private final SharedSQLiteStatement __deleteByFilePath;

    public AudioRecordDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<AudioRecordEntity>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR REPLACE INTO `sc_audio_db` (" + COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, AudioRecordEntity value) {
                bindRow(stmt, value);
            }
        };
        this.__updateAdapter = new EntityDeletionOrUpdateAdapter<AudioRecordEntity>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `sc_audio_db` SET `id` = ?,`orderId` = ?,`guid` = ?,`userId` = ?,`roleType` = ?,"
                        + "`orderStatus` = ?,`fragmentIndex` = ?,`path` = ?,`recordStartTime` = ?,`splitStartTime` = ?,"
                        + "`duration` = ?,`ossResult` = ?,`uploadStatus` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, AudioRecordEntity value) {
                bindRow(stmt, value);
                stmt.bindLong(14, value.getId());
            }
        };
        this.__deleteByFilePath = new SharedSQLiteStatement(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `sc_audio_db` WHERE `path` = ?";
            }
        };
    }

    private static void bindRow(SupportSQLiteStatement stmt, AudioRecordEntity value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getOrderId());
        if (value.getDriverOrderGuid() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3, value.getDriverOrderGuid());
        }
        stmt.bindString(4, value.getUserId());
        stmt.bindLong(5, value.getRoleType());
        stmt.bindLong(6, value.getOrderStatus());
        stmt.bindLong(7, value.getFragmentIndex());
        stmt.bindString(8, value.getPath());
        stmt.bindLong(9, value.getRecordStartTime());
        stmt.bindLong(10, value.getSplitStartTime());
        stmt.bindLong(11, value.getDuration());
        stmt.bindString(12, value.getOssResult());
        stmt.bindLong(13, value.getUploadStatus());
    }

    @Override
    public long insert(AudioRecordEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long id = __insertionAdapter.insertAndReturnId(entity);
            __db.setTransactionSuccessful();
            return id;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void insertAll(List<AudioRecordEntity> list) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapter.insert(list);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(AudioRecordEntity entity) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __updateAdapter.handle(entity);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteByFilePath(String filePath) {
        __db.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = __deleteByFilePath.acquire();
        stmt.bindString(1, filePath);
        __db.beginTransaction();
        try {
            stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __deleteByFilePath.release(stmt);
        }
    }

    @Override
    public List<AudioRecordEntity> queryByFilePath(String filePath) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM `sc_audio_db` WHERE `path` = ?", 1);
        statement.bindString(1, filePath);
        return query(statement);
    }

    @Override
    public List<AudioRecordEntity> queryByFilePathAndStatus(String userId, int status) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM `sc_audio_db` WHERE `userId` = ? AND `uploadStatus` = ?", 2);
        statement.bindString(1, userId);
        statement.bindLong(2, status);
        return query(statement);
    }

    private List<AudioRecordEntity> query(RoomSQLiteQuery statement) {
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            List<AudioRecordEntity> rows = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                int guid = cursor.getColumnIndexOrThrow("guid");
                rows.add(new AudioRecordEntity(
                        cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("orderId")),
                        cursor.isNull(guid) ? null : cursor.getString(guid),
                        cursor.getString(cursor.getColumnIndexOrThrow("userId")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("roleType")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("orderStatus")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("fragmentIndex")),
                        cursor.getString(cursor.getColumnIndexOrThrow("path")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("recordStartTime")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("splitStartTime")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("duration")),
                        cursor.getString(cursor.getColumnIndexOrThrow("ossResult")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("uploadStatus"))));
            }
            return rows;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
