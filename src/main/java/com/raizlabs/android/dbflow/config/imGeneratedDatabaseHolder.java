package com.raizlabs.android.dbflow.config;

/**
 * The database holder that DBFlow's annotation processor generates for the IM module: the
 * @Database-annotated ImDatabase, whose generated definition registers its tables here.
 */
public final class imGeneratedDatabaseHolder extends DatabaseHolder {

    public imGeneratedDatabaseHolder() {
        new ImDatabaseimdb_Database(this);
    }
}
