package com.cytavel.mapbundle.ubt;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

/** Room DAO of the location_error table; the recent fixes are stored as JSON. */
public final class LocationErrorDao_Impl implements LocationErrorDao {
    private final RoomDatabase __db;
    private final LocationConsumeDatabase.Converters __converters = new LocationConsumeDatabase.Converters();
    private final EntityInsertionAdapter<LocationErrorEntity> __insertionAdapter;

    public LocationErrorDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapter = new EntityInsertionAdapter<LocationErrorEntity>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `location_error` (`id`,`businessLine`,`businessScene`,`pageId`,`errorCode`,"
                        + "`lastLocations`,`locationType`,`locationManagerType`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, LocationErrorEntity value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, __converters.fromLocationConsumeBusLine(value.getBusinessLine()));
                stmt.bindString(3, value.getBusinessScene());
                stmt.bindString(4, value.getPageId());
                stmt.bindString(5, value.getErrorCode());
                stmt.bindString(6, __converters.fromHLLocation(value.getLastLocations()));
                stmt.bindString(7, __converters.fromLocationConsumeType(value.getLocationType()));
                stmt.bindString(8, __converters.fromLocationManagerType(value.getLocationManagerType()));
            }
        };
    }

    @Override
    public void insert(LocationErrorEntity... records) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapter.insert(records);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }
}
