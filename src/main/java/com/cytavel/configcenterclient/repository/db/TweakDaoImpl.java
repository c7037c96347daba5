package com.cytavel.configcenterclient.repository.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cytavel.configcenterclient.abtest.b.TweakCache;

/**
 * TweakDao over the `tweaks` table.
 */
public final class TweakDaoImpl implements TweakDao {
    private final RoomDatabase db;

    public TweakDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    private SupportSQLiteDatabase sql() {
        return db.getOpenHelper().getWritableDatabase();
    }

    @Override
    public TweakCache getTweak(String moduleCode, String keyCode) {
        try (Cursor cursor = sql().query("SELECT moduleCode, keyCode, result, md5 FROM tweaks WHERE moduleCode = ? AND keyCode = ?",
                new Object[]{moduleCode, keyCode})) {
            return cursor.moveToFirst()
                    ? new TweakCache(cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3))
                    : null;
        }
    }

    @Override
    public void deleteTweak(String moduleCode, String keyCode) {
        sql().delete("tweaks", "moduleCode = ? AND keyCode = ?", new Object[]{moduleCode, keyCode});
    }

    @Override
    public long insertTweak(TweakCache cache) {
        ContentValues values = new ContentValues();
        values.put("moduleCode", cache.getModuleCode());
        values.put("keyCode", cache.getKeyCode());
        values.put("result", cache.getResult());
        values.put("md5", cache.getMd5());
        return sql().insert("tweaks", SQLiteDatabase.CONFLICT_REPLACE, values);
    }
}
