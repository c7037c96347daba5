// Stand-in for DBFlow's column types (com.raizlabs.android.dbflow, not served): SQLite's storage
// classes.
package com.raizlabs.android.dbflow.sql;

public enum SQLiteType {
    INTEGER, REAL, TEXT, BLOB
}
