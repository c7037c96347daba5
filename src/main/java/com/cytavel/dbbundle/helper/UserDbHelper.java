package com.cytavel.dbbundle.helper;

import android.app.ActivityThread;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cytavel.dbbundle.database.model.CacheRecord;

/**
 * The signed-in user's record: the login JSON and the mobile number the login flow saves, kept in
 * the app's SQLite database "user.db" (one row, table user_record) and read back through
 * {@link CacheRecord}. The accessors below are the names the modules read the record under; all
 * of them give the same record.
 */
public final class UserDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "user_record";
    private static volatile UserDbHelper instance;

    private final Context context;
    private final CacheRecord record = new CacheRecord(this);
    private String json;
    private String mobile;
    private boolean loaded;

    private UserDbHelper(Context context) {
        super(context, "user.db", null, 1);
        this.context = context;
    }

    /**
     * The helper of the running application (made anew when the application is another one).
     */
    public static UserDbHelper getInstance() {
        Context application = ActivityThread.currentApplication();
        UserDbHelper helper = instance;
        if (helper == null || helper.context != application) {
            synchronized (UserDbHelper.class) {
                helper = instance;
                if (helper == null || helper.context != application) {
                    helper = new UserDbHelper(application);
                    instance = helper;
                }
            }
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, json TEXT, mobile TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private synchronized void load() {
        if (loaded) {
            return;
        }
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"json", "mobile"}, "id = 1",
                null, null, null, null)) {
            if (cursor.moveToFirst()) {
                json = cursor.getString(0);
                mobile = cursor.getString(1);
            }
        }
        loaded = true;
    }

    public synchronized String getJson() {
        load();
        return json;
    }

    public synchronized String getMobile() {
        load();
        return mobile;
    }

    /**
     * Replaces the stored login JSON; the mobile stays.
     */
    public synchronized void saveJson(String loginJson) {
        load();
        json = loginJson;
        write();
    }

    public synchronized void saveMobile(String newMobile) {
        load();
        mobile = newMobile;
        write();
    }

    /**
     * Clears the record when it belongs to the given mobile.
     */
    public synchronized void deleteByMobile(String byMobile) {
        getWritableDatabase().delete(TABLE, "mobile = ?", new String[]{byMobile == null ? "" : byMobile});
        loaded = false;
        json = null;
        mobile = null;
    }

    private void write() {
        ContentValues values = new ContentValues();
        values.put("id", 1);
        values.put("json", json);
        values.put("mobile", mobile);
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public CacheRecord getUserInfo() {
        return record;
    }

    public CacheRecord getUser() {
        return record;
    }

    public CacheRecord getCurrentUser() {
        return record;
    }

    public CacheRecord currentUser() {
        return record;
    }

    public CacheRecord getCacheRecord() {
        return record;
    }

    public CacheRecord getRecord() {
        return record;
    }

    public CacheRecord getSession() {
        return record;
    }

    public CacheRecord getLoginInfo() {
        return record;
    }

    public CacheRecord getDb() {
        return record;
    }

    public CacheRecord getDatabase() {
        return record;
    }

    public CacheRecord getUserStore() {
        return record;
    }

    public CacheRecord getUserDBAccessor() {
        return record;
    }

    public CacheRecord getUserDao() {
        return record;
    }

    public CacheRecord getDao() {
        return record;
    }

    public CacheRecord userTable() {
        return record;
    }
}
