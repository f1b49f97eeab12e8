/*
 * Room DAO for the follow_count table, which stores a count and an exitCount for each
 * targetUserId. The constructor builds one insert adapter and four reusable statements, all tied
 * to the single RoomDatabase that every method shares. Each write binds its arguments to a
 * statement acquired from its holder, runs it inside a transaction, and releases it in a finally
 * block. The lookup uses a pooled RoomSQLiteQuery and maps at most the first row to a FollowCount.
 */
package app.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melnolia.mate.db.FollowCount;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("unchecked")
public final class FollowCountDaoImpl implements FollowCountDao {
  public final RoomDatabase __db;

  public final EntityInsertionAdapter<FollowCount> __insertionAdapterOfFollowCount;

  public final SharedSQLiteStatement __preparedStmtOfUpdateCount;

  public final SharedSQLiteStatement __preparedStmtOfUpdateExitCount;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByTargetUserId;

  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public FollowCountDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    // OR REPLACE makes a row that breaks a key or unique constraint overwrite the old row rather
    // than fail.
    this.__insertionAdapterOfFollowCount = new EntityInsertionAdapter<FollowCount>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `follow_count` (`targetUserId`,`count`,`exitCount`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FollowCount value) {
        // Placeholders are 1-based and follow the column order (targetUserId, count, exitCount); a
        // null id is bound as SQL NULL.
        if (value.getTargetUserId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getTargetUserId());
        }
        stmt.bindLong(2, value.getCount());
        stmt.bindLong(3, value.getExitCount());
      }
    };
    this.__preparedStmtOfUpdateCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update follow_count set count = ? where targetUserId = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateExitCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "update follow_count set exitCount = ? where targetUserId = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTargetUserId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from follow_count where targetUserId = ? ";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from follow_count";
        return _query;
      }
    };
  }

  @Override
  public void insert(final FollowCount... infos) {
    // Fails fast if this blocking call is made inside a suspending Room transaction.
    __db.assertNotSuspendingTransaction();
    // All rows are written in one transaction, so if any insert throws, setTransactionSuccessful
    // is skipped and endTransaction rolls back the whole batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFollowCount.insert(infos);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateCount(final String targetUserId, final int count) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, count);
    _argIndex = 2;
    // A null id binds NULL, and since "targetUserId = NULL" is never true in SQL, no row is
    // updated.
    if (targetUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, targetUserId);
    }
    // The update commits only if executeUpdateDelete returns normally; on an exception the
    // transaction rolls back.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release happens in finally so the shared statement goes back to its holder even when the
      // update throws.
      __preparedStmtOfUpdateCount.release(_stmt);
    }
  }

  @Override
  public void updateExitCount(final String targetUserId, final int exitCount) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateExitCount.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, exitCount);
    _argIndex = 2;
    if (targetUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, targetUserId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateExitCount.release(_stmt);
    }
  }

  @Override
  public FollowCount findByTargetUserId(final String targetUserId) {
    final String _sql = "SELECT * FROM follow_count where targetUserId =? ";
    // The pooled query has one argument slot, for the id bound below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (targetUserId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, targetUserId);
    }
    __db.assertNotSuspendingTransaction();
    // Passing false means no cancellation signal and no copying of the cursor.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTargetUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "targetUserId");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfExitCount = CursorUtil.getColumnIndexOrThrow(_cursor, "exitCount");
      final FollowCount _result;
      // Only the first row is read; if no row matches, the result is null. For example, a stored
      // row ("u1", 5, 2) yields FollowCount("u1", 5, 2).
      if(_cursor.moveToFirst()) {
        final String _tmpTargetUserId;
        if (_cursor.isNull(_cursorIndexOfTargetUserId)) {
          _tmpTargetUserId = null;
        } else {
          _tmpTargetUserId = _cursor.getString(_cursorIndexOfTargetUserId);
        }
        final int _tmpCount;
        _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        final int _tmpExitCount;
        _tmpExitCount = _cursor.getInt(_cursorIndexOfExitCount);
        _result = new FollowCount(_tmpTargetUserId,_tmpCount,_tmpExitCount);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in finally returns the pooled query even if
      // column lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteByTargetUserId(final String targetUserId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTargetUserId.acquire();
    int _argIndex = 1;
    if (targetUserId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, targetUserId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByTargetUserId.release(_stmt);
    }
  }

  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // No type converters are needed, because every column is a String or an int.
    return Collections.emptyList();
  }
}
