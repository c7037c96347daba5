// Stand-in for DBFlow's database holder (com.raizlabs.android.dbflow, not served): the databases
// (name and version) that a module's generated holder declares, and the definitions of the tables
// that its generated databases register.
package com.raizlabs.android.dbflow.config;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public abstract class DatabaseHolder {

    private final Map<String, Integer> databases = new LinkedHashMap<>();
    private final Map<Class<?>, DatabaseDefinition> tableDatabases = new LinkedHashMap<>();

    protected void putDatabase(String name, int version) {
        databases.put(name, version);
    }

    public Map<String, Integer> getDatabases() {
        return databases;
    }

    public void putDatabaseForTable(Class<?> table, DatabaseDefinition databaseDefinition) {
        tableDatabases.put(table, databaseDefinition);
    }

    public Map<Class<?>, DatabaseDefinition> getTableDatabases() {
        return tableDatabases;
    }

    public Set<DatabaseDefinition> getDatabaseDefinitions() {
        return new LinkedHashSet<>(tableDatabases.values());
    }
}
