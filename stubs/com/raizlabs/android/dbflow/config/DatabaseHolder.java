// Stand-in for DBFlow's database holder (com.raizlabs.android.dbflow, not served): the databases
// (name and version) that a module's generated holder declares.
package com.raizlabs.android.dbflow.config;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class DatabaseHolder {

    private final Map<String, Integer> databases = new LinkedHashMap<>();

    protected void putDatabase(String name, int version) {
        databases.put(name, version);
    }

    public Map<String, Integer> getDatabases() {
        return databases;
    }
}
