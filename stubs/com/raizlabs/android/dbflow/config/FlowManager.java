// Stand-in for DBFlow's manager (com.raizlabs.android.dbflow, not served): loads the configured
// holders' databases as SQLite files "<name>.db" and checks their integrity.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlowManager {

    private static Context context;
    private static final Map<String, SQLiteDatabase> databases = new ConcurrentHashMap<>();
    private static final Map<String, Integer> versions = new ConcurrentHashMap<>();

    private FlowManager() {
    }

    public static synchronized void init(FlowConfig config) {
        context = config.getContext();
        for (Class<? extends DatabaseHolder> holderClass : config.getHolders()) {
            DatabaseHolder holder;
            try {
                holder = holderClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + holderClass.getName(), e);
            }
            versions.putAll(holder.getDatabases());
            if (config.isOpenDatabasesOnInit()) {
                for (String name : holder.getDatabases().keySet()) {
                    getDatabase(name);
                }
            }
        }
    }

    private static synchronized SQLiteDatabase getDatabase(String name) {
        Integer version = versions.get(name);
        if (context == null || version == null) {
            throw new IllegalStateException("database " + name + " is not declared; call FlowManager.init first");
        }
        SQLiteDatabase db = databases.get(name);
        if (db == null || !db.isOpen()) {
            db = context.openOrCreateDatabase(name + ".db", Context.MODE_PRIVATE, null);
            if (db.getVersion() == 0) {
                db.setVersion(version);
            }
            databases.put(name, db);
        }
        return db;
    }

    public static Boolean isDatabaseIntegrityOk(String name) {
        return getDatabase(name).isDatabaseIntegrityOk();
    }
}
