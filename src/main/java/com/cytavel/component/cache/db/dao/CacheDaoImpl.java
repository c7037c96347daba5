/*
 * Stores and reads cache rows in the Room table hello_cache, each row addressed by the triple
 * main_key, sub_key and space_name. The constructor builds one insertion adapter and three shared
 * delete statements against the given database. The three converters turn the content model, the
 * access date and the strategy list into column values on insert, and back again on query. Each
 * write runs in its own transaction that commits only after the statement finishes. Each reused
 * statement or pooled query is handed back in a finally block so it can be bound again on the next
 * call.
 */
package com.cytavel.component.cache.db.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.cytavel.component.cache.db.converter.ContentConverter;
import com.cytavel.component.cache.db.converter.DateConverter;
import com.cytavel.component.cache.db.converter.ListConverter;
import com.cytavel.component.cache.db.entity.CacheEntity;
import com.cytavel.component.cache.db.entity.ContentModel;

import java.util.Date;
import java.util.List;

public final class CacheDaoImpl implements CacheDao {
    /**
     * Database that every statement here is compiled against and every transaction is opened on.
     */
    private final RoomDatabase __db;

    /**
     * Its bind step must follow the column order of its INSERT, so positions 1 to 7 map to
     * main_key through strategy.
     */
    private final EntityInsertionAdapter __insertionAdapterOfCacheEntity;

    /**
     * The converter instances are shared by insert and query, so the text and numbers written by
     * toJson, toLong and toDbString must be what toContentModel, toDate and toStringList read
     * back.
     */
    private final ContentConverter __contentConverter = new ContentConverter();

    private final DateConverter __dateConverter = new DateConverter();

    private final ListConverter __listConverter = new ListConverter();

    /**
     * The shared statements are reused across calls; each delete path must release what it
     * acquires, which is done in finally.
     */
    private final SharedSQLiteStatement __preparedStmtOfDeleteByKey;

    private final SharedSQLiteStatement __preparedStmtOfDeleteByStrategy;

    private final SharedSQLiteStatement __preparedStmtOfDeleteBySpace;

    public CacheDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCacheEntity = new EntityInsertionAdapter<CacheEntity>(__db) {
            public String createQuery() {
                // OR REPLACE: when a new row clashes with an existing row on a unique or primary
                // key, SQLite drops the old row and inserts this one, so writing the same key
                // again overwrites instead of failing.
                return "INSERT OR REPLACE INTO `hello_cache`(`main_key`,`sub_key`,`space_name`,`content`,`version`,`last_access_time`,`strategy`) VALUES (?,?,?,?,?,?,?)";
            }

            // Fills the seven placeholders in column order; a null string field or a null
            // converter result is bound as SQL NULL and never passed to bindString.
            public void bind(SupportSQLiteStatement stmt, CacheEntity value) {
                if (value.getMainKey() == null)
                    stmt.bindNull(1);
                else
                    stmt.bindString(1, value.getMainKey());
                if (value.getSubKey() == null)
                    stmt.bindNull(2);
                else
                    stmt.bindString(2, value.getSubKey());
                if (value.getSpaceName() == null)
                    stmt.bindNull(3);
                else
                    stmt.bindString(3, value.getSpaceName());
                String _tmp = CacheDaoImpl.this.__contentConverter.toJson(value.getContent());
                if (_tmp == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, _tmp);
                }
                // Version and access time are bound as integers with no null branch; the time goes
                // through the date converter first.
                stmt.bindLong(5, value.getVersion());
                stmt.bindLong(6, CacheDaoImpl.this.__dateConverter.toLong(value.getLastAccessTime()));
                String _tmp_1 = CacheDaoImpl.this.__listConverter.toDbString(value.getStrategy());
                if (_tmp_1 == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, _tmp_1);
                }
            }
        };
        this.__preparedStmtOfDeleteByKey = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Matches only when all three columns equal the bound arguments.
                String _query = "DELETE FROM hello_cache WHERE  (main_key = ? and sub_key = ? and space_name = ?)";
                return _query;
            }
        };
        // Worked case: stored strategy "a,b" with argument "b" becomes ",a,b," LIKE "%,b,%", which
        // matches; SQLite's LIKE also ignores ASCII case by default, so "B" would match as well.
        this.__preparedStmtOfDeleteByStrategy = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // This matches any row whose comma-separated strategy text holds the argument as a
                // whole entry, so "ab" does not hit "xab,y". A % or _ inside the argument acts as a
                // LIKE wildcard.
                String _query = "DELETE FROM hello_cache WHERE space_name = ? AND (',' || strategy || ',') LIKE '%,' || ? || ',%'";
                return _query;
            }
        };
        this.__preparedStmtOfDeleteBySpace = new SharedSQLiteStatement(__db) {
            public String createQuery() {
                // Removes every row of one space, whatever its keys or strategy.
                String _query = "DELETE FROM hello_cache WHERE space_name = ?";
                return _query;
            }
        };
    }

    @Override
    public long insert(CacheEntity cacheEntity) {
        // Room check that throws if this blocking call is made inside a suspending (coroutine)
        // transaction context.
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // Returns the SQLite row id of the inserted row; if binding or the insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls the work back.
            long _result = this.__insertionAdapterOfCacheEntity.insertAndReturnId(cacheEntity);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public CacheEntity query(String mainKey, String subKey, String spaceName) {
        final String _sql = "SELECT * FROM hello_cache WHERE (main_key = ? and sub_key = ? and space_name = ?)";
        // Takes a pooled query object with three bind slots; it is released in the finally block
        // together with closing the cursor.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
        int _argIndex = 1;
        // A null key is bound as NULL, and since = NULL is never true in SQL, such a call finds no
        // row and returns null.
        if (mainKey == null)
            _statement.bindNull(_argIndex);
        else
            _statement.bindString(_argIndex, mainKey);
        _argIndex = 2;
        if (subKey == null)
            _statement.bindNull(_argIndex);
        else
            _statement.bindString(_argIndex, subKey);
        _argIndex = 3;
        if (spaceName == null)
            _statement.bindNull(_argIndex);
        else
            _statement.bindString(_argIndex, spaceName);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(this.__db, _statement, false);
        try {
            // Column positions are looked up by name before reading; a missing column throws
            // instead of reading a wrong index.
            final int _cursorIndexOfMainKey = CursorUtil.getColumnIndexOrThrow(_cursor, "main_key");
            final int _cursorIndexOfSubKey = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_key");
            final int _cursorIndexOfSpaceName = CursorUtil.getColumnIndexOrThrow(_cursor, "space_name");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
            final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
            final int _cursorIndexOfLastAccessTime = CursorUtil.getColumnIndexOrThrow(_cursor, "last_access_time");
            final int _cursorIndexOfStrategy = CursorUtil.getColumnIndexOrThrow(_cursor, "strategy");
            final CacheEntity _result;
            // Only the first matching row is read; with no row the method returns null.
            if (_cursor.moveToFirst()) {
                final String _tmpMainKey;
                _tmpMainKey = _cursor.getString(_cursorIndexOfMainKey);
                final String _tmpSubKey;
                _tmpSubKey = _cursor.getString(_cursorIndexOfSubKey);
                final String _tmpSpaceName;
                _tmpSpaceName = _cursor.getString(_cursorIndexOfSpaceName);
                final ContentModel _tmpContent;
                final String _tmp;
                _tmp = _cursor.getString(_cursorIndexOfContent);
                // Raw column values pass through the same converters used on insert to rebuild the
                // content, date and strategy list.
                _tmpContent = __contentConverter.toContentModel(_tmp);
                final int _tmpVersion;
                _tmpVersion = _cursor.getInt(_cursorIndexOfVersion);
                final Date _tmpLastAccessTime;
                final long _tmp_1;
                _tmp_1 = _cursor.getLong(_cursorIndexOfLastAccessTime);
                _tmpLastAccessTime = __dateConverter.toDate(_tmp_1);
                final List<String> _tmpStrategy;
                final String _tmp_2;
                _tmp_2 = _cursor.getString(_cursorIndexOfStrategy);
                _tmpStrategy = __listConverter.toStringList(_tmp_2);
                _result = new CacheEntity(_tmpMainKey, _tmpSubKey, _tmpSpaceName, _tmpContent, _tmpVersion, _tmpLastAccessTime, _tmpStrategy);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public int delete(String mainKey, String subKey, String spaceName) {
        this.__db.assertNotSuspendingTransaction();
        // The shared statement is acquired before binding and released only after the transaction
        // ends, in finally.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByKey.acquire();
        int _argIndex = 1;
        // Same binding rule as query: a null argument binds NULL, and the delete then removes
        // nothing.
        if (mainKey == null)
            _stmt.bindNull(_argIndex);
        else
            _stmt.bindString(_argIndex, mainKey);
        _argIndex = 2;
        if (subKey == null)
            _stmt.bindNull(_argIndex);
        else
            _stmt.bindString(_argIndex, subKey);
        _argIndex = 3;
        if (spaceName == null)
            _stmt.bindNull(_argIndex);
        else
            _stmt.bindString(_argIndex, spaceName);
        __db.beginTransaction();
        try {
            // Number of rows deleted, 0 when no row has that key triple.
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            this.__preparedStmtOfDeleteByKey.release(_stmt);
        }
    }

    @Override
    public int deleteByStrategy(String spaceName, String strategy) {
        // Arguments go in placeholder order: the space fills space_name, then the strategy fills
        // the LIKE pattern.
        return execute(__preparedStmtOfDeleteByStrategy, spaceName, strategy);
    }

    @Override
    public int deleteBySpace(String spaceName) {
        return execute(__preparedStmtOfDeleteBySpace, spaceName);
    }

    /**
     * Binds each argument to placeholders 1, 2, ... in the order given, runs the statement in its
     * own transaction and returns the number of rows deleted; the argument count must match the
     * statement's placeholders, and every argument goes through bindString with no null branch.
     */
    private int execute(SharedSQLiteStatement statement, String... args) {
        __db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = statement.acquire();
        for (int i = 0; i < args.length; i++) {
            _stmt.bindString(i + 1, args[i]);
        }
        __db.beginTransaction();
        try {
            final int _result = _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
            statement.release(_stmt);
        }
    }
}
