// Stand-in for DBFlow's manager (com.raizlabs.android.dbflow, not served): loads the configured
// holders' databases as SQLite files "<name>.db" and checks their integrity; finds the database
// definition, table name and adapter of a table that a holder's generated database registers.
package com.raizlabs.android.dbflow.config;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.structure.InvalidDBConfiguration;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlowManager {

    private static Context context;
    private static final Map<String, SQLiteDatabase> databases = new ConcurrentHashMap<>();
    private static final Map<String, Integer> versions = new ConcurrentHashMap<>();
    private static final Map<Class<?>, DatabaseDefinition> tableDatabases = new ConcurrentHashMap<>();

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
            tableDatabases.putAll(holder.getTableDatabases());
            if (config.isOpenDatabasesOnInit()) {
                for (String name : holder.getDatabases().keySet()) {
                    getDatabase(name);
                }
                for (DatabaseDefinition definition : holder.getDatabaseDefinitions()) {
                    definition.getWritableDatabase();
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

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("FlowManager.init has not been called");
        }
        return context;
    }

    public static DatabaseDefinition getDatabaseForTable(Class<?> table) {
        DatabaseDefinition definition = tableDatabases.get(table);
        if (definition == null) {
            throw new InvalidDBConfiguration("no database holder registers " + table.getName());
        }
        return definition;
    }

    public static <T> ModelAdapter<T> getModelAdapter(Class<T> table) {
        return getDatabaseForTable(table).getModelAdapterForTable(table);
    }

    public static String getTableName(Class<?> table) {
        return getModelAdapter(table).getTableName();
    }
}
