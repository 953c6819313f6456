/*
 * Implements DownloadDao on a RoomDatabase by binding DownloadInfo fields to SQL placeholders and
 * mapping cursor rows back into new DownloadInfo objects. The constructor builds three reusable
 * statement holders for insert, update and delete, while the two queries build their SELECT per
 * call. Every write runs in its own transaction that is marked successful only after the statement
 * returns, so an exception rolls it back. Reads close their cursor and release their statement in
 * finally blocks whether mapping succeeds or throws.
 */
package com.valnovik.xhttp.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DownloadDao_Impl implements DownloadDao {
    private final RoomDatabase __db;

    // Reusable insert statement; its bind order must match the column list returned by
    // createQuery.
    private final EntityInsertionAdapter<DownloadInfo> __insertionAdapterOfDownloadInfo;

    // Reusable update statement, bound with the full row and then the key again for the WHERE
    // clause.
    private final EntityDeletionOrUpdateAdapter<DownloadInfo> __updateAdapterOfDownloadInfo;

    // Shared delete statement; each acquire must be paired with a release so later calls can reuse
    // it.
    private final SharedSQLiteStatement __preparedStmtOfDelete;

    public DownloadDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDownloadInfo = new EntityInsertionAdapter<DownloadInfo>(__db) {
            @Override
            public String createQuery() {
                // OR ABORT makes a row whose downloadId and threadId already exist fail with a
                // constraint error instead of replacing it; insert then throws and its transaction
                // rolls back.
                return "INSERT OR ABORT INTO `t_download_info` (`downloadId`,`threadId`,`downloadedLength`,`downloadLength`,`blockLength`,`downloadPath`,`savePath`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
                // Placeholders are 1-based and follow the column list: downloadId 1, threadId 2,
                // the three lengths 3 to 5, downloadPath 6, savePath 7. Nullable strings go
                // through bindNull because the framework's bindString throws on null.
                if (value.downloadId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.downloadId);
                }
                stmt.bindLong(2, value.threadId);
                stmt.bindLong(3, value.downloadedLength);
                stmt.bindLong(4, value.downloadLength);
                stmt.bindLong(5, value.blockLength);
                if (value.downloadPath == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.downloadPath);
                }
                if (value.savePath == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.savePath);
                }
            }
        };
        this.__updateAdapterOfDownloadInfo = new EntityDeletionOrUpdateAdapter<DownloadInfo>(__db) {
            @Override
            public String createQuery() {
                // The WHERE uses the primary key, so at most one row changes, and setting
                // downloadId and threadId to their own values keeps the key fixed. If no row
                // matches, nothing is written and no error is raised.
                return "UPDATE OR ABORT `t_download_info` SET `downloadId` = ?,`threadId` = ?,`downloadedLength` = ?,`downloadLength` = ?,`blockLength` = ?,`downloadPath` = ?,`savePath` = ? WHERE `downloadId` = ? AND `threadId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, DownloadInfo value) {
                if (value.downloadId == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.downloadId);
                }
                stmt.bindLong(2, value.threadId);
                stmt.bindLong(3, value.downloadedLength);
                stmt.bindLong(4, value.downloadLength);
                stmt.bindLong(5, value.blockLength);
                if (value.downloadPath == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.downloadPath);
                }
                if (value.savePath == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.savePath);
                }
                // Placeholders 8 and 9 bind the same downloadId and threadId for the WHERE, so an
                // object can only update the row whose key it carries.
                if (value.downloadId == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.downloadId);
                }
                stmt.bindLong(9, value.threadId);
            }
        };
        this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Same SQL as DownloadDao.delete; one statement removes the rows of every thread
                // of one download.
                return "DELETE FROM t_download_info WHERE downloadId = ?";
            }
        };
    }

    @Override
    public void insert(final DownloadInfo downloadInfo) {
        this.__db.assertNotSuspendingTransaction();
        // Without setTransactionSuccessful, endTransaction rolls back, so an exception from the
        // insert leaves the table unchanged.
        __db.beginTransaction();
        try {
            __insertionAdapterOfDownloadInfo.insert(downloadInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void update(final DownloadInfo downloadInfo) {
        this.__db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // handle binds the object and runs the UPDATE; the row count it returns is not used.
            __updateAdapterOfDownloadInfo.handle(downloadInfo);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final String downloadId) {
        this.__db.assertNotSuspendingTransaction();
        // The release in the finally block hands the statement back for reuse even when the delete
        // throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
        int _argIndex = 1;
        // A null id binds NULL, and since = never matches NULL in SQL, nothing is deleted.
        if (downloadId == null) {
            _stmt.bindNull(_argIndex);
        } else {
            _stmt.bindString(_argIndex, downloadId);
        }
        __db.beginTransaction();
        try {
            // The deleted-row count is dropped; deleting an unknown id is not an error.
            _stmt.executeUpdateDelete();
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
            __preparedStmtOfDelete.release(_stmt);
        }
    }

    @Override
    public List<DownloadInfo> queryAll(final String downloadId) {
        final String _sql = "SELECT * FROM t_download_info WHERE downloadId = ?";
        // acquire takes a pooled query object sized for one argument; release in the finally block
        // returns it to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // As with delete, a null downloadId matches no rows and yields an empty list.
        if (downloadId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, downloadId);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        // Reading happens inside try so the cursor is closed and the statement released even if a
        // column lookup throws.
        try {
            // Column positions are looked up by name once, before the loop; getColumnIndexOrThrow
            // throws if the table lacks a column.
            final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
            final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
            final int _cursorIndexOfDownloadedLength = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedLength");
            final int _cursorIndexOfDownloadLength = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadLength");
            final int _cursorIndexOfBlockLength = CursorUtil.getColumnIndexOrThrow(_cursor, "blockLength");
            final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPath");
            final int _cursorIndexOfSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "savePath");
            // getCount presizes the list; with no matching rows the method returns an empty list,
            // not null.
            final List<DownloadInfo> _result = new ArrayList<DownloadInfo>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final DownloadInfo _item;
                // Each row gets a new object, so entries in the list share no state.
                _item = new DownloadInfo();
                if (_cursor.isNull(_cursorIndexOfDownloadId)) {
                    _item.downloadId = null;
                } else {
                    _item.downloadId = _cursor.getString(_cursorIndexOfDownloadId);
                }
                // threadId is read with getInt and the three length columns with getLong, matching
                // the entity's int and long fields.
                _item.threadId = _cursor.getInt(_cursorIndexOfThreadId);
                _item.downloadedLength = _cursor.getLong(_cursorIndexOfDownloadedLength);
                _item.downloadLength = _cursor.getLong(_cursorIndexOfDownloadLength);
                _item.blockLength = _cursor.getLong(_cursorIndexOfBlockLength);
                if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
                    _item.downloadPath = null;
                } else {
                    _item.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
                }
                if (_cursor.isNull(_cursorIndexOfSavePath)) {
                    _item.savePath = null;
                } else {
                    _item.savePath = _cursor.getString(_cursorIndexOfSavePath);
                }
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DownloadInfo query(final String downloadId, final int threadId) {
        final String _sql = "SELECT * FROM t_download_info WHERE downloadId = ? AND threadId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        if (downloadId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, downloadId);
        }
        _argIndex = 2;
        _statement.bindLong(_argIndex, threadId);
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfDownloadId = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadId");
            final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
            final int _cursorIndexOfDownloadedLength = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadedLength");
            final int _cursorIndexOfDownloadLength = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadLength");
            final int _cursorIndexOfBlockLength = CursorUtil.getColumnIndexOrThrow(_cursor, "blockLength");
            final int _cursorIndexOfDownloadPath = CursorUtil.getColumnIndexOrThrow(_cursor, "downloadPath");
            final int _cursorIndexOfSavePath = CursorUtil.getColumnIndexOrThrow(_cursor, "savePath");
            final DownloadInfo _result;
            // The key columns let at most one row match, so only the first is read; for example
            // query("a", 2) gives thread 2's row of download "a", or null when it is absent, which
            // callers must check.
            if (_cursor.moveToFirst()) {
                _result = new DownloadInfo();
                if (_cursor.isNull(_cursorIndexOfDownloadId)) {
                    _result.downloadId = null;
                } else {
                    _result.downloadId = _cursor.getString(_cursorIndexOfDownloadId);
                }
                _result.threadId = _cursor.getInt(_cursorIndexOfThreadId);
                _result.downloadedLength = _cursor.getLong(_cursorIndexOfDownloadedLength);
                _result.downloadLength = _cursor.getLong(_cursorIndexOfDownloadLength);
                _result.blockLength = _cursor.getLong(_cursorIndexOfBlockLength);
                if (_cursor.isNull(_cursorIndexOfDownloadPath)) {
                    _result.downloadPath = null;
                } else {
                    _result.downloadPath = _cursor.getString(_cursorIndexOfDownloadPath);
                }
                if (_cursor.isNull(_cursorIndexOfSavePath)) {
                    _result.savePath = null;
                } else {
                    _result.savePath = _cursor.getString(_cursorIndexOfSavePath);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Reports the type converters this DAO needs; the empty list goes into the map built by
    // HttpDatabase_Impl.getRequiredTypeConverters.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
