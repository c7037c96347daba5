package com.cytavel.mapbundle.ubt;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/** Room DAO of the location_count table; the enums go through LocationConsumeDatabase.Converters. */
public final class LocationCountDao_Impl implements LocationCountDao {
    private final RoomDatabase __db;
    private final LocationConsumeDatabase.Converters __converters = new LocationConsumeDatabase.Converters();
    private final EntityInsertionAdapter<LocationCountEntity> __insertionAdapter;
    private final EntityDeletionOrUpdateAdapter<LocationCountEntity> __deletionAdapter;

    public LocationCountDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<LocationCountEntity>(__db) {
            @Override
            protected String createQuery() {
                // id 0 lets SQLite pick the next id, as Room does for autoGenerate keys.
                return "INSERT OR ABORT INTO `location_count` (`id`,`businessLine`,`businessScene`,`pageId`,`count`,"
                        + "`startTimestamp`,`endTimestamp`,`locationType`,`locationManagerType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, LocationCountEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, __converters.fromLocationConsumeBusLine(value.getBusinessLine()));
                stmt.bindString(3, value.getBusinessScene());
                stmt.bindString(4, value.getPageId());
                stmt.bindDouble(5, value.getCount());
                stmt.bindLong(6, value.getStartTimestamp());
                stmt.bindLong(7, value.getEndTimestamp());
                stmt.bindString(8, __converters.fromLocationConsumeType(value.getLocationType()));
                stmt.bindString(9, __converters.fromLocationManagerType(value.getLocationManagerType()));
            }
        };
        this.__deletionAdapter = new EntityDeletionOrUpdateAdapter<LocationCountEntity>(__db) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `location_count` WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, LocationCountEntity value) {
                stmt.bindLong(1, value.getId());
            }
        };
    }

    @Override
    public void insert(LocationCountEntity... records) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapter.insert(records);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<LocationCountEntity> getFirstN(int size) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM location_count ORDER BY id LIMIT ?", 1);
        statement.bindLong(1, size);
        __db.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(__db, statement, false, null);
        try {
            final int id = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int businessLine = CursorUtil.getColumnIndexOrThrow(cursor, "businessLine");
            final int businessScene = CursorUtil.getColumnIndexOrThrow(cursor, "businessScene");
            final int pageId = CursorUtil.getColumnIndexOrThrow(cursor, "pageId");
            final int count = CursorUtil.getColumnIndexOrThrow(cursor, "count");
            final int start = CursorUtil.getColumnIndexOrThrow(cursor, "startTimestamp");
            final int end = CursorUtil.getColumnIndexOrThrow(cursor, "endTimestamp");
            final int locationType = CursorUtil.getColumnIndexOrThrow(cursor, "locationType");
            final int managerType = CursorUtil.getColumnIndexOrThrow(cursor, "locationManagerType");
            final List<LocationCountEntity> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(new LocationCountEntity(
                        cursor.getLong(id),
                        __converters.toLocationConsumeBusLine(cursor.getString(businessLine)),
                        cursor.getString(businessScene),
                        cursor.getString(pageId),
                        cursor.getDouble(count),
                        cursor.getLong(start),
                        cursor.getLong(end),
                        __converters.toLocationConsumeType(cursor.getString(locationType)),
                        __converters.toLocationManagerType(cursor.getString(managerType))));
            }
            return result;
        } finally {
            cursor.close();
            statement.release();
        }
    }

    @Override
    public void delete(LocationCountEntity... records) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __deletionAdapter.handleMultiple(records);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
