package com.cytavel.configcenterclient.repository.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.room.RoomDatabase;
import com.cytavel.configcenterclient.core.ConfigItemProjection;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cytavel.configcenterclient.core.ConfigItem;

import java.util.ArrayList;
import java.util.List;

/**
 * ConfigDao over the `configItems` table; a config's text is its keyValue column.
 */
public final class ConfigDaoImpl implements ConfigDao {
    private final RoomDatabase db;

    public ConfigDaoImpl(RoomDatabase db) {
        this.db = db;
    }

    private SupportSQLiteDatabase sql() {
        return db.getOpenHelper().getWritableDatabase();
    }

    private String queryString(String column, String moduleCode, String configCode) {
        try (Cursor cursor = sql().query("SELECT " + column + " FROM configItems WHERE moduleCode = ? AND keyCode = ?",
                new Object[]{moduleCode, configCode})) {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    @Override
    public String getConfigText(String moduleCode, String configCode) {
        return queryString("keyValue", moduleCode, configCode);
    }

    /** A non-null value (the key) when the module holds the key. */
    @Override
    public String getConfigHash(String moduleCode, String configCode) {
        return queryString("keyCode", moduleCode, configCode);
    }

    @Override
    public List<ConfigItem> getModuleConfigs(String moduleCode) {
        List<ConfigItem> result = new ArrayList<>();
        try (Cursor cursor = sql().query("SELECT keyCode, keyType, keyValue, actionCode, grayVersion, keyValueMd5 FROM configItems WHERE moduleCode = ?",
                new Object[]{moduleCode})) {
            while (cursor.moveToNext()) {
                ConfigItem item = new ConfigItem(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getInt(4));
                item.setKeyValueMd5(cursor.getString(5));
                item.setModuleCode(moduleCode);
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public List<ConfigItemProjection> getConfigVersions(List<String> moduleCodes) {
        List<ConfigItemProjection> result = new ArrayList<>();
        if (moduleCodes.isEmpty()) {
            return result;
        }
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < moduleCodes.size(); i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        try (Cursor cursor = sql().query("SELECT moduleCode, keyCode, grayVersion FROM configItems WHERE moduleCode IN ("
                + marks + ")", moduleCodes.toArray())) {
            while (cursor.moveToNext()) {
                result.add(new ConfigItemProjection(cursor.getString(0), cursor.getString(1), cursor.getInt(2)));
            }
        }
        return result;
    }

    @Override
    public void upsertConfig(ConfigItem item) {
        ContentValues values = new ContentValues();
        values.put("moduleCode", item.getModuleCode());
        values.put("keyCode", item.getKeyCode());
        values.put("keyType", item.getKeyType());
        values.put("keyValue", item.getKeyValue());
        values.put("actionCode", item.getActionCode());
        values.put("grayVersion", item.getGrayVersion());
        values.put("keyValueMd5", item.getKeyValueMd5());
        sql().insert("configItems", SQLiteDatabase.CONFLICT_REPLACE, values);
    }

    @Override
    public void deleteConfig(ConfigItem item) {
        sql().delete("configItems", "moduleCode = ? AND keyCode = ?", new Object[]{item.getModuleCode(), item.getKeyCode()});
    }
}
