package com.cytavel.filemanager.download.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytavel.filemanager.download.entity.DownloadInfo;

import java.util.ArrayList;
import java.util.List;

/** Room DAO of the DownloadInfo table: rows by id (insert, update, delete), read all or by unique id and type. */
public final class DownloadDao_Impl implements DownloadDao {
    private static final String COLUMNS = "`id`,`uniqueId`,`downloadUrl`,`targetFile`,`fileSize`,`location`,"
            + "`businessType`,`fileMd5`,`statusCode`,`hasRange`,`action`";

    private final RoomDatabase __db;
    private final EntityInsertionAdapter<DownloadInfo> __insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<DownloadInfo> __deletionAdapter;
    private final EntityDeletionOrUpdateAdapter<DownloadInfo> __updateAdapter;

    public DownloadDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<DownloadInfo>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `DownloadInfo` (" + COLUMNS + ") VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
                bindRow(stmt, value);
            }
        };
        this.__deletionAdapter = new EntityDeletionOrUpdateAdapter<DownloadInfo>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `DownloadInfo` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.__updateAdapter = new EntityDeletionOrUpdateAdapter<DownloadInfo>(__db) {
            @Override
            protected String createQuery() {
                return "UPDATE OR ABORT `DownloadInfo` SET `id` = ?,`uniqueId` = ?,`downloadUrl` = ?,`targetFile` = ?,"
                        + "`fileSize` = ?,`location` = ?,`businessType` = ?,`fileMd5` = ?,`statusCode` = ?,`hasRange` = ?,"
                        + "`action` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
                bindRow(stmt, value);
                stmt.bindLong(12, value.getId());
            }
        };
    }

    private static void bindRow(SupportSQLiteStatement stmt, DownloadInfo value) {
        stmt.bindLong(1, value.getId());
        stmt.bindString(2, value.getUniqueId());
        stmt.bindString(3, value.getDownloadUrl());
        stmt.bindString(4, value.getTargetFile());
        stmt.bindLong(5, value.getFileSize());
        stmt.bindLong(6, value.getLocation());
        stmt.bindString(7, value.getBusinessType());
        if (value.getFileMd5() == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8, value.getFileMd5());
        }
        stmt.bindLong(9, value.getStatusCode());
        stmt.bindLong(10, value.getHasRange() ? 1 : 0);
        stmt.bindString(11, value.getAction());
    }

    @Override
    public long insert(DownloadInfo downloadInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            long id = __insertionAdapter.insertAndReturnId(downloadInfo);
            __db.setTransactionSuccessful();
            return id;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(DownloadInfo downloadInfo) {
        write(__deletionAdapter, downloadInfo);
    }

    @Override
    public void update(DownloadInfo downloadInfo) {
        write(__updateAdapter, downloadInfo);
    }

    private void write(EntityDeletionOrUpdateAdapter<DownloadInfo> adapter, DownloadInfo downloadInfo) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            adapter.handle(downloadInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<DownloadInfo> getAll() {
        return query(RoomSQLiteQuery.acquire("SELECT * FROM DownloadInfo", 0));
    }

    @Override
    public List<DownloadInfo> queryByUniqueIdAndType(String uniqueId, String businessType) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(
                "SELECT * FROM DownloadInfo where uniqueId = ? and businessType = ?", 2);
        statement.bindString(1, uniqueId);
        statement.bindString(2, businessType);
        return query(statement);
    }

    private List<DownloadInfo> query(RoomSQLiteQuery statement) {
        __db.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            List<DownloadInfo> rows = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                DownloadInfo row = new DownloadInfo(
                        cursor.getLong(cursor.getColumnIndexOrThrow("id")),
                        cursor.getString(cursor.getColumnIndexOrThrow("uniqueId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("downloadUrl")),
                        cursor.getString(cursor.getColumnIndexOrThrow("targetFile")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("fileSize")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("location")),
                        cursor.getString(cursor.getColumnIndexOrThrow("businessType")),
                        cursor.isNull(cursor.getColumnIndexOrThrow("fileMd5")) ? null
                                : cursor.getString(cursor.getColumnIndexOrThrow("fileMd5")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("statusCode")),
                        cursor.getInt(cursor.getColumnIndexOrThrow("hasRange")) != 0,
                        cursor.getString(cursor.getColumnIndexOrThrow("action")));
                rows.add(row);
            }
            return rows;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
