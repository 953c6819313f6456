/*
 * Implements HttpDatabase for Room, supplying the SQLite open helper, the invalidation tracker,
 * table clearing and the lazily built DownloadDao. Room's builder calls createOpenHelper, whose
 * RoomOpenHelper delegate creates the table on a fresh file, checks the stored schema against the
 * expected columns on open, and forwards create, open and destructive-migration events to any
 * registered callbacks. getDownloadDao builds one DAO per database instance and reuses it.
 */
package com.valnovik.xhttp.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HttpDatabase_Impl extends HttpDatabase {
    // Cached DAO; volatile so a DAO built under the lock in getDownloadDao is seen fully by other
    // threads.
    private volatile DownloadDao _downloadDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 given to the delegate is the schema version and must equal the version in
        // HttpDatabase's @Database annotation.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // The column types, NOT NULL flags and composite key here must match
                // onValidateSchema exactly, or opening fails validation.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `t_download_info` (`downloadId` TEXT NOT NULL, `threadId` INTEGER NOT NULL, `downloadedLength` INTEGER NOT NULL, `downloadLength` INTEGER NOT NULL, `blockLength` INTEGER NOT NULL, `downloadPath` TEXT, `savePath` TEXT, PRIMARY KEY(`downloadId`, `threadId`))");
                // room_master_table stores the identity hash Room compares on later opens to
                // detect a schema that changed without a version bump.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '8aff10fd5000a6fc4c61a9fa967340a4')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Dropping the table loses every stored row; the callbacks are then told a
                // destructive migration happened.
                _db.execSQL("DROP TABLE IF EXISTS `t_download_info`");
                if (mCallbacks != null) {
                    final int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onDestructiveMigration(_db);
                    }
                }
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                if (mCallbacks != null) {
                    final int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // Records the opened database and sets up invalidation tracking before user onOpen
                // callbacks run.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                if (mCallbacks != null) {
                    final int _size = mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Removes full-text-search sync triggers before a migration; this schema declares
                // no such tables.
                DBUtil.dropFtsSyncTriggers(_db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
                final HashMap<String, TableInfo.Column> _columnsTDownloadInfo = new HashMap<String, TableInfo.Column>(7);
                // In each Column, true marks NOT NULL and the fourth argument is the position in
                // the primary key: downloadId 1, threadId 2, other columns 0.
                _columnsTDownloadInfo.put("downloadId", new TableInfo.Column("downloadId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTDownloadInfo.put("threadId", new TableInfo.Column("threadId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTDownloadInfo.put("downloadedLength", new TableInfo.Column("downloadedLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTDownloadInfo.put("downloadLength", new TableInfo.Column("downloadLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTDownloadInfo.put("blockLength", new TableInfo.Column("blockLength", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTDownloadInfo.put("downloadPath", new TableInfo.Column("downloadPath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                _columnsTDownloadInfo.put("savePath", new TableInfo.Column("savePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
                final HashSet<TableInfo.ForeignKey> _foreignKeysTDownloadInfo = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesTDownloadInfo = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoTDownloadInfo = new TableInfo("t_download_info", _columnsTDownloadInfo, _foreignKeysTDownloadInfo, _indicesTDownloadInfo);
                final TableInfo _existingTDownloadInfo = TableInfo.read(_db, "t_download_info");
                // Any difference between expected and found table, such as a missing column or a
                // changed nullability, makes validation fail with both descriptions in the
                // message, and Room then throws instead of opening.
                if (!_infoTDownloadInfo.equals(_existingTDownloadInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "t_download_info(com.valnovik.xhttp.database.DownloadInfo).\n"
                            + " Expected:\n" + _infoTDownloadInfo + "\n"
                            + " Found:\n" + _existingTDownloadInfo);
                }
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "8aff10fd5000a6fc4c61a9fa967340a4", "fcaf775420ac6026acb984d17714dfcf");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
                .name(configuration.name)
                .callback(_openCallback)
                .build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only t_download_info is tracked; the empty maps mean no shadow tables and no views.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "t_download_info");
    }

    @Override
    public void clearAllTables() {
        // Clearing must run off the main thread; assertNotMainThread throws otherwise.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `t_download_info`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // After the transaction ends, a full WAL checkpoint writes pending changes into the
            // main file, and VACUUM, which SQLite refuses inside a transaction, runs only when
            // none is open to shrink the file.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO to the converter classes it needs; here DownloadDao needs none.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(DownloadDao.class, DownloadDao_Impl.getRequiredConverters());
        return _typeConvertersMap;
    }

    @Override
    public DownloadDao getDownloadDao() {
        // Fast path without locking once built; the second null check under the lock stops two
        // threads from each creating a DAO.
        if (_downloadDao != null) {
            return _downloadDao;
        } else {
            synchronized(this) {
                if(_downloadDao == null) {
                    _downloadDao = new DownloadDao_Impl(this);
                }
                return _downloadDao;
            }
        }
    }
}
