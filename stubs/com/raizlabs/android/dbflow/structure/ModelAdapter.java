// Stand-in for DBFlow's model adapter (com.raizlabs.android.dbflow, not served): what a generated
// <Table>Adapter tells of its table (name, creation query, columns to and from a row), and the save
// of a model as its row (a row with the same primary key is replaced).
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public abstract class ModelAdapter<T> {

    private final DatabaseDefinition databaseDefinition;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract String getCreationQuery();

    public abstract T newInstance();

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void loadFromCursor(Cursor cursor, T model);

    public boolean save(T model) {
        ContentValues values = new ContentValues();
        bindToInsertValues(values, model);
        return databaseDefinition.getWritableDatabase().insertWithOnConflict(getTableName(), null, values,
                SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }
}
