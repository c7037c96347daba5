package com.cytavel.imbundle.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's adapter for ImMessage, as its annotation processor generates it: the table im_message
 * and its columns.
 */
public final class ImMessageAdapter extends ModelAdapter<ImMessage> {

    public ImMessageAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public Class<ImMessage> getModelClass() {
        return ImMessage.class;
    }

    @Override
    public String getTableName() {
        return "`im_message`";
    }

    @Override
    public String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `im_message`(`messageUId` TEXT, `conversationId` TEXT, `senderId` TEXT,"
                + " `type` INTEGER, `data` TEXT, `sentTime` INTEGER, `receivedTime` INTEGER, PRIMARY KEY(`messageUId`))";
    }

    @Override
    public ImMessage newInstance() {
        return new ImMessage();
    }

    @Override
    public void bindToInsertValues(ContentValues values, ImMessage model) {
        values.put("`messageUId`", model.getMessageUId());
        values.put("`conversationId`", model.getConversationId());
        values.put("`senderId`", model.getSenderId());
        values.put("`type`", model.getType());
        values.put("`data`", model.getData());
        values.put("`sentTime`", model.getSentTime());
        values.put("`receivedTime`", model.getReceivedTime());
    }

    @Override
    public void loadFromCursor(Cursor cursor, ImMessage model) {
        model.setMessageUId(text(cursor, "messageUId"));
        model.setConversationId(text(cursor, "conversationId"));
        model.setSenderId(text(cursor, "senderId"));
        model.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
        model.setData(text(cursor, "data"));
        model.setSentTime(cursor.getLong(cursor.getColumnIndexOrThrow("sentTime")));
        model.setReceivedTime(cursor.getLong(cursor.getColumnIndexOrThrow("receivedTime")));
    }

    /** A text column's value; a column that a migration added reads empty on older rows. */
    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? "" : cursor.getString(index);
    }
}
