/*
 * Describes the file-backed "imdb" database to DBFlow. Its constructor binds the message and
 * conversation model classes to this definition, records their table names and row adapters, and
 * lists the schema migrations for each version. The overridden getters fix the remaining settings:
 * current version 8, with foreign keys, backups, in-memory mode and consistency checks all turned
 * off.
 */
package com.raizlabs.android.dbflow.config;

import com.cytavel.imbundle.db.ImDatabase;
import com.cytavel.imbundle.db.table.ImConversation;
import com.cytavel.imbundle.db.table.ImConversationAdapter;
import com.cytavel.imbundle.db.table.ImMessage;
import com.cytavel.imbundle.db.table.ImMessageAdapter;
import com.raizlabs.android.dbflow.sql.migration.Migration;

import java.util.ArrayList;
import java.util.List;

public final class ImDatabaseimdb_Database extends DatabaseDefinition {
  public ImDatabaseimdb_Database(DatabaseHolder holder) {
    super();
    // Maps each model class to this definition in the shared holder, so a lookup by model class
    // resolves to this database.
    holder.putDatabaseForTable(ImMessage.class, this);
    holder.putDatabaseForTable(ImConversation.class, this);
    // Migrations are keyed by the database version they apply to
    List<Migration> migrationsV2 = new ArrayList<>();
    // Each version's list is put into the map before it is filled. Versions 2 through 8 get
    // exactly one migration each, and version 1 has no entry.
    migrationMap.put(2, migrationsV2);
    migrationsV2.add(new com.cytavel.imbundle.db.ImDatabase.Migrations.MessageMigrationV2(ImMessage.class));
    List<Migration> migrationsV3 = new ArrayList<>();
    migrationMap.put(3, migrationsV3);
    migrationsV3.add(new com.cytavel.imbundle.db.ImDatabase.Migrations.ConversationMigrationV3(ImConversation.class));
    List<Migration> migrationsV4 = new ArrayList<>();
    migrationMap.put(4, migrationsV4);
    migrationsV4.add(new com.cytavel.imbundle.db.ImDatabase.Migrations.ConversationMigrationV4(ImConversation.class));
    List<Migration> migrationsV5 = new ArrayList<>();
    migrationMap.put(5, migrationsV5);
    migrationsV5.add(new com.cytavel.imbundle.db.ImDatabase.Migrations.ConversationMigrationV5(ImConversation.class));
    List<Migration> migrationsV6 = new ArrayList<>();
    migrationMap.put(6, migrationsV6);
    migrationsV6.add(new com.cytavel.imbundle.db.ImDatabase.Migrations.MessageMigrationV6(ImMessage.class));
    List<Migration> migrationsV7 = new ArrayList<>();
    migrationMap.put(7, migrationsV7);
    migrationsV7.add(new com.cytavel.imbundle.db.ImDatabase.Migrations.MessageMigrationV7(ImMessage.class));
    List<Migration> migrationsV8 = new ArrayList<>();
    migrationMap.put(8, migrationsV8);
    migrationsV8.add(new com.cytavel.imbundle.db.ImDatabase.Migrations.ConversationMigrationV8(ImConversation.class));
    // Each model is added to the model list, named by its table string and given an adapter built
    // from the holder and this definition. "im_message" and "im_conversation" are the strings that
    // table-name lookups match.
    models.add(ImMessage.class);
    modelTableNames.put("im_message", ImMessage.class);
    modelAdapters.put(ImMessage.class, new ImMessageAdapter(holder, this));
    models.add(ImConversation.class);
    modelTableNames.put("im_conversation", ImConversation.class);
    modelAdapters.put(ImConversation.class, new ImConversationAdapter(holder, this));
  }

  @Override
  public final Class getAssociatedDatabaseClassFile() {
    return ImDatabase.class;
  }

  @Override
  public final boolean isForeignKeysSupported() {
    return false;
  }

  @Override
  public final int getDatabaseVersion() {
    // This equals the highest migration key, 8. Raising it to a number with no map entry leaves
    // that version with no listed migration.
    return 8;
  }

  @Override
  public final boolean backupEnabled() {
    return false;
  }

  @Override
  public final String getDatabaseName() {
    return "imdb";
  }

  @Override
  public final boolean isInMemory() {
    return false;
  }

  @Override
  public final boolean areConsistencyChecksEnabled() {
    return false;
  }
}
