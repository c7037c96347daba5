package com.cytavel.imbundle.db.table;

import android.content.ContentValues;
import android.database.Cursor;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * DBFlow's adapter for ImConversation, as its annotation processor generates it: the table
 * im_conversation and its columns.
 */
public final class ImConversationAdapter extends ModelAdapter<ImConversation> {

    public ImConversationAdapter(DatabaseHolder holder, DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public Class<ImConversation> getModelClass() {
        return ImConversation.class;
    }

    @Override
    public String getTableName() {
        return "`im_conversation`";
    }

    @Override
    public String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `im_conversation`(`conversationId` TEXT, `lastMessage` TEXT,"
                + " `lastMessageType` INTEGER, `lastMessageTime` INTEGER, `unreadCount` INTEGER,"
                + " PRIMARY KEY(`conversationId`))";
    }

    @Override
    public ImConversation newInstance() {
        return new ImConversation();
    }

    @Override
    public void bindToInsertValues(ContentValues values, ImConversation model) {
        values.put("`conversationId`", model.getConversationId());
        values.put("`lastMessage`", model.getLastMessage());
        values.put("`lastMessageType`", model.getLastMessageType());
        values.put("`lastMessageTime`", model.getLastMessageTime());
        values.put("`unreadCount`", model.getUnreadCount());
    }

    @Override
    public void loadFromCursor(Cursor cursor, ImConversation model) {
        model.setConversationId(text(cursor, "conversationId"));
        model.setLastMessage(text(cursor, "lastMessage"));
        model.setLastMessageType(cursor.getInt(cursor.getColumnIndexOrThrow("lastMessageType")));
        model.setLastMessageTime(cursor.getLong(cursor.getColumnIndexOrThrow("lastMessageTime")));
        model.setUnreadCount(cursor.getInt(cursor.getColumnIndexOrThrow("unreadCount")));
    }

    /** A text column's value; a column that a migration added reads empty on older rows. */
    private static String text(Cursor cursor, String column) {
        int index = cursor.getColumnIndexOrThrow(column);
        return cursor.isNull(index) ? "" : cursor.getString(index);
    }
}
