package com.cytavel.imbundle.db

import com.cytavel.imbundle.db.table.ImConversation
import com.cytavel.imbundle.db.table.ImMessage
import com.raizlabs.android.dbflow.annotation.Database
import com.raizlabs.android.dbflow.sql.SQLiteType
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration

/**
 * The IM database: received messages and their conversations. Each migration adds the column
 * that its version brought; a new install is created with all of them.
 */
@Database(name = ImDatabase.NAME, version = ImDatabase.VERSION)
class ImDatabase {
    companion object {
        const val NAME = "imdb"
        const val VERSION = 8
    }

    object Migrations {
        class MessageMigrationV2(table: Class<ImMessage>) : AlterTableMigration<ImMessage>(table) {
            override fun onPreMigrate() {
                addColumn(SQLiteType.TEXT, "senderId")
            }
        }

        class ConversationMigrationV3(table: Class<ImConversation>) : AlterTableMigration<ImConversation>(table) {
            override fun onPreMigrate() {
                addColumn(SQLiteType.TEXT, "lastMessage")
            }
        }

        class ConversationMigrationV4(table: Class<ImConversation>) : AlterTableMigration<ImConversation>(table) {
            override fun onPreMigrate() {
                addColumn(SQLiteType.INTEGER, "lastMessageType")
            }
        }

        class ConversationMigrationV5(table: Class<ImConversation>) : AlterTableMigration<ImConversation>(table) {
            override fun onPreMigrate() {
                addColumn(SQLiteType.INTEGER, "lastMessageTime")
            }
        }

        class MessageMigrationV6(table: Class<ImMessage>) : AlterTableMigration<ImMessage>(table) {
            override fun onPreMigrate() {
                addColumn(SQLiteType.INTEGER, "sentTime")
            }
        }

        class MessageMigrationV7(table: Class<ImMessage>) : AlterTableMigration<ImMessage>(table) {
            override fun onPreMigrate() {
                addColumn(SQLiteType.INTEGER, "receivedTime")
            }
        }

        class ConversationMigrationV8(table: Class<ImConversation>) : AlterTableMigration<ImConversation>(table) {
            override fun onPreMigrate() {
                addColumn(SQLiteType.INTEGER, "unreadCount")
            }
        }
    }
}
