/*
 * Stores and reads module records in the Room table `modules`. The constructor builds two
 * prepared-statement adapters from the database: an insert that replaces any row with a
 * conflicting key, and a delete keyed on moduleCode. insertModules writes a whole batch inside one
 * transaction, and getAllModules maps every row back into a new ModuleItem.
 */
package com.cytavel.configcenterclient.repository.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytavel.configcenterclient.core.ModuleItem;

import java.util.ArrayList;
import java.util.List;

public final class ModuleDaoImpl implements ModuleDao {
  private final RoomDatabase __db;

  /**
   * Binds one ModuleItem to the four placeholders in column order; Room reuses the compiled
   * statement for every item in a batch.
   */
  private final EntityInsertionAdapter __insertionAdapterOfModuleItem;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfModuleItem;

  public ModuleDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfModuleItem = new EntityInsertionAdapter<ModuleItem>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `modules`(`moduleCode`,`appVersion`,`dataVersion`,`sign`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModuleItem value) {
        // Null string fields are bound as SQL NULL through bindNull rather than passed to
        // bindString; dataVersion is a primitive and is always bound as a number.
        if (value.getModuleCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getModuleCode());
        }
        if (value.getAppVersion() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAppVersion());
        }
        stmt.bindLong(3, value.getDataVersion());
        if (value.getSign() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSign());
        }
      }
    };
    // Deletes by moduleCode alone, so only the key of the passed item matters; a null code binds
    // NULL, and `= NULL` matches no row in SQL.
    this.__deletionAdapterOfModuleItem = new EntityDeletionOrUpdateAdapter<ModuleItem>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `modules` WHERE `moduleCode` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ModuleItem value) {
        if (value.getModuleCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getModuleCode());
        }
      }
    };
  }

  @Override
  public void insertModules(ModuleItem... items) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the batch: if any insert throws, setTransactionSuccessful is skipped and
    // endTransaction rolls every row back, so the batch lands all or nothing.
    __db.beginTransaction();
    try {
      __insertionAdapterOfModuleItem.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<ModuleItem> getAllModules() {
    final String _sql = "SELECT * FROM modules";
    // Takes a pooled query with zero bind arguments; it must go back to the pool through release
    // once the cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Column indexes are looked up once by name, so the mapping does not depend on column order;
      // a missing column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfModuleCode = CursorUtil.getColumnIndexOrThrow(_cursor, "moduleCode");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "appVersion");
      final int _cursorIndexOfDataVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "dataVersion");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      // Sized from the row count; an empty table yields an empty list, never null.
      final List<ModuleItem> _result = new ArrayList<ModuleItem>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ModuleItem _item;
        _item = new ModuleItem();
        final String _tmpModuleCode;
        _tmpModuleCode = _cursor.getString(_cursorIndexOfModuleCode);
        _item.setModuleCode(_tmpModuleCode);
        final String _tmpAppVersion;
        _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        _item.setAppVersion(_tmpAppVersion);
        final int _tmpDataVersion;
        _tmpDataVersion = _cursor.getInt(_cursorIndexOfDataVersion);
        _item.setDataVersion(_tmpDataVersion);
        final String _tmpSign;
        _tmpSign = _cursor.getString(_cursorIndexOfSign);
        _item.setSign(_tmpSign);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement run even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
