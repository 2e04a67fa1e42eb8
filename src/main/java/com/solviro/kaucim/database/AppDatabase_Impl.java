/*
 * Room implementation of AppDatabase for schema version 1, with one fortune table.
 * createOpenHelper wraps a delegate in a RoomOpenHelper. The SQLite helper calls the delegate to
 * create the tables on first creation, to check and migrate on version changes, and to start
 * invalidation tracking on each open. The identity hash written into room_master_table is what
 * RoomOpenHelper compares when an existing file is opened. The invalidation tracker watches the
 * fortune table so LiveData queries rerun after writes, and fortuneDao builds one DAO lazily.
 */
package com.solviro.kaucim.database;

import android.content.Context;
import android.database.Cursor;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.fortune.dao.FortuneDao;
import app.fortune.dao.FortuneDaoImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    // volatile, so a DAO created under the lock is seen fully built by threads that read it
    // without taking the lock.
    public volatile FortuneDao _fortuneDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to Delegate is the schema version. A file stored at another version goes
        // through onPreMigrate, the configured migrations and then validateMigration.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // uid autoincrements. The other five columns are nullable TEXT, so rows with
                // missing values are accepted.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `fortune` (`uid` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stick_label` TEXT, `chinese_number` TEXT, `short_result` TEXT, `long_result` TEXT, `suggestion` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Stores the schema identity hash in the row with id 42, and RoomOpenHelper reads
                // it back on later opens. INSERT OR REPLACE keeps a single row.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3c7ee505c5ddbfc480995e1b7e988ede')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Drops only the fortune table; room_master_table stays.
                _db.execSQL("DROP TABLE IF EXISTS `fortune`");
            }

            // Runs each callback's onCreate, where AppDatabase fills the new table.
            @Override
            public void onCreate(SupportSQLiteDatabase _db) {
                for (Callback _callback : mCallbacks) {
                    _callback.onCreate(_db);
                }
            }

            // Sets up the invalidation tracker, so the LiveData queries run again on changes.
            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The callbacks' onOpen runs only after mDatabase is set and the tracker is
                // initialised, so writes made there are already tracked.
                mDatabase = _db;
                internalInitInvalidationTracker(_db);
                for (Callback _callback : mCallbacks) {
                    _callback.onOpen(_db);
                }
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase _db) {
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase _db) {
                // Trigger names are gathered first and the matching room_fts_content_sync_
                // triggers are dropped afterwards. This way no DROP runs while the cursor over
                // sqlite_master is still open.
                final List<String> _existingTriggers = new ArrayList<String>();
                final Cursor _cursor = _db.query("SELECT name FROM sqlite_master WHERE type = 'trigger'");
                try {
                    while (_cursor.moveToNext()) {
                        final String _name = _cursor.getString(0);
                        _existingTriggers.add(_name);
                    }
                } finally {
                    _cursor.close();
                }
                for (String _triggerName : _existingTriggers) {
                    if (_triggerName.startsWith("room_fts_content_sync_")) {
                        _db.execSQL("DROP TRIGGER IF EXISTS " + _triggerName);
                    }
                }
            }

            // Compares the expected schema of the table with the one found in the database
            @Override
            public void validateMigration(SupportSQLiteDatabase _db) {
                // Expected columns, each given by name, type, not-null flag and primary key
                // position. uid is the only key column, at position 1, and the five text columns
                // allow null.
                final HashMap<String, TableInfo.Column> _columnsFortune = new HashMap<String, TableInfo.Column>(6);
                _columnsFortune.put("uid", new TableInfo.Column("uid", "INTEGER", true, 1));
                _columnsFortune.put("stick_label", new TableInfo.Column("stick_label", "TEXT", false, 0));
                _columnsFortune.put("chinese_number", new TableInfo.Column("chinese_number", "TEXT", false, 0));
                _columnsFortune.put("short_result", new TableInfo.Column("short_result", "TEXT", false, 0));
                _columnsFortune.put("long_result", new TableInfo.Column("long_result", "TEXT", false, 0));
                _columnsFortune.put("suggestion", new TableInfo.Column("suggestion", "TEXT", false, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFortune = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFortune = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFortune = new TableInfo("fortune", _columnsFortune, _foreignKeysFortune, _indicesFortune);

                final Cursor _columnCursor = _db.query("PRAGMA table_info(`fortune`)");
                final Map<String, TableInfo.Column> _existingColumns = new HashMap<String, TableInfo.Column>();
                try {
                    if (_columnCursor.getColumnCount() > 0) {
                        final int _nameIndex = _columnCursor.getColumnIndex("name");
                        final int _typeIndex = _columnCursor.getColumnIndex("type");
                        final int _notNullIndex = _columnCursor.getColumnIndex("notnull");
                        final int _pkIndex = _columnCursor.getColumnIndex("pk");
                        while (_columnCursor.moveToNext()) {
                            final String _name = _columnCursor.getString(_nameIndex);
                            final String _type = _columnCursor.getString(_typeIndex);
                            final boolean _notNull = _columnCursor.getInt(_notNullIndex) != 0;
                            final int _primaryKeyPosition = _columnCursor.getInt(_pkIndex);
                            _existingColumns.put(_name, new TableInfo.Column(_name, _type, _notNull, _primaryKeyPosition));
                        }
                    }
                } finally {
                    _columnCursor.close();
                }

                final Set<TableInfo.ForeignKey> _existingForeignKeys = new HashSet<TableInfo.ForeignKey>();
                final Cursor _foreignKeyCursor = _db.query("PRAGMA foreign_key_list(`fortune`)");
                try {
                    final int _idIndex = _foreignKeyCursor.getColumnIndex("id");
                    final int _seqIndex = _foreignKeyCursor.getColumnIndex("seq");
                    final int _tableIndex = _foreignKeyCursor.getColumnIndex("table");
                    final int _onDeleteIndex = _foreignKeyCursor.getColumnIndex("on_delete");
                    final int _onUpdateIndex = _foreignKeyCursor.getColumnIndex("on_update");
                    // All column pairs are read once up front. The loop then takes the first row
                    // of each foreign key (seq 0) and collects that key's pairs by matching id.
                    // The fortune table declares none, so the expected set is empty.
                    final List<ForeignKeyWithSequence> _mappings = readForeignKeyFieldMappings(_foreignKeyCursor);
                    final int _count = _foreignKeyCursor.getCount();
                    for (int _position = 0; _position < _count; _position++) {
                        _foreignKeyCursor.moveToPosition(_position);
                        // Rows with seq above 0 are further columns of a composite key, which the
                        // mappings already cover.
                        if (_foreignKeyCursor.getInt(_seqIndex) == 0) {
                            final int _id = _foreignKeyCursor.getInt(_idIndex);
                            final List<String> _columns = new ArrayList<String>();
                            final List<String> _referenceColumns = new ArrayList<String>();
                            for (ForeignKeyWithSequence _mapping : _mappings) {
                                if (_mapping.id == _id) {
                                    _columns.add(_mapping.from);
                                    _referenceColumns.add(_mapping.to);
                                }
                            }
                            _existingForeignKeys.add(new TableInfo.ForeignKey(_foreignKeyCursor.getString(_tableIndex),
                                    _foreignKeyCursor.getString(_onDeleteIndex),
                                    _foreignKeyCursor.getString(_onUpdateIndex), _columns, _referenceColumns));
                        }
                    }
                } finally {
                    _foreignKeyCursor.close();
                }

                // Stays null when the index list cannot be read completely
                Set<TableInfo.Index> _existingIndices = null;
                final Cursor _indexCursor = _db.query("PRAGMA index_list(`fortune`)");
                try {
                    final int _nameIndex = _indexCursor.getColumnIndex("name");
                    final int _originIndex = _indexCursor.getColumnIndex("origin");
                    final int _uniqueIndex = _indexCursor.getColumnIndex("unique");
                    if (_nameIndex != -1 && _originIndex != -1 && _uniqueIndex != -1) {
                        final Set<TableInfo.Index> _indices = new HashSet<TableInfo.Index>();
                        while (true) {
                            if (!_indexCursor.moveToNext()) {
                                _existingIndices = _indices;
                                break;
                            }
                            // Only indices created by CREATE INDEX (origin c) are compared. Those
                            // behind UNIQUE or PRIMARY KEY constraints are skipped.
                            if (!"c".equals(_indexCursor.getString(_originIndex))) {
                                continue;
                            }
                            final TableInfo.Index _index = readIndex(_db, _indexCursor.getString(_nameIndex),
                                    _indexCursor.getInt(_uniqueIndex) == 1);
                            if (_index == null) {
                                break;
                            }
                            _indices.add(_index);
                        }
                    }
                } finally {
                    _indexCursor.close();
                }

                // Built from what the file actually holds, using the same shape as the expected
                // _infoFortune.
                final TableInfo _existingFortune = new TableInfo("fortune", _existingColumns, _existingForeignKeys, _existingIndices);
                // Any difference in columns, foreign keys or indices stops the open, and the
                // message carries both schemas.
                if (! _infoFortune.equals(_existingFortune)) {
                    throw new IllegalStateException("Migration didn't properly handle fortune(com.solviro.kaucim.domain.Fortune).\n"
                            + " Expected:\n" + _infoFortune + "\n"
                            + " Found:\n" + _existingFortune);
                }
            }
        }, "3c7ee505c5ddbfc480995e1b7e988ede", "2fa3a7d5c9ab436e274a4e599c1a0cfa");
        final Context _context = configuration.context;
        final String _name = configuration.name;
        if (_context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // The SQLite helper opens the file named in the configuration, with _openCallback handling
        // creation, upgrades and opening.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_context).name(_name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // Only the fortune table is tracked, with no shadow or view tables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "fortune");
    }

    @Override
    public void clearAllTables() {
        // The delete runs in one transaction. SQLite does not reset AUTOINCREMENT counters on
        // DELETE, so new uids continue after the old ones.
        beginTransaction();
        try {
            getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `fortune`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    // A row of PRAGMA foreign_key_list: one column pair of the foreign key with that id.
    private static final class ForeignKeyWithSequence {
        final int id;
        final int sequence;
        final String from;
        final String to;

        ForeignKeyWithSequence(int id, int sequence, String from, String to) {
            this.id = id;
            this.sequence = sequence;
            this.from = from;
            this.to = to;
        }
    }

    // Sorted by seq, so a composite key keeps its column order.
    private static List<ForeignKeyWithSequence> readForeignKeyFieldMappings(Cursor cursor) {
        final List<ForeignKeyWithSequence> mappings = new ArrayList<ForeignKeyWithSequence>();
        // Walks the cursor from position 0 regardless of where the caller left it, turning every
        // row into one column pair.
        for (int position = 0; position < cursor.getCount(); position++) {
            cursor.moveToPosition(position);
            mappings.add(new ForeignKeyWithSequence(cursor.getInt(cursor.getColumnIndex("id")),
                    cursor.getInt(cursor.getColumnIndex("seq")), cursor.getString(cursor.getColumnIndex("from")),
                    cursor.getString(cursor.getColumnIndex("to"))));
        }
        // Sorting by difference works because seq values are small non-negative positions, for
        // example 0 and 1 give -1. Collections.sort is stable, so pairs of different keys with
        // equal seq keep cursor order.
        Collections.sort(mappings, (first, second) -> first.sequence - second.sequence);
        return mappings;
    }

    // The index's columns in key order.
    private static TableInfo.Index readIndex(SupportSQLiteDatabase db, String name, boolean unique) {
        final Cursor cursor = db.query("SELECT seqno, cid, name FROM pragma_index_xinfo(?)", new Object[]{name});
        try {
            // TreeMap orders by seqno. For example, rows (1, b) and (0, a) give [a, b].
            final TreeMap<Integer, String> columns = new TreeMap<Integer, String>();
            while (cursor.moveToNext()) {
                // A negative cid is the rowid or an expression, not a table column.
                if (cursor.getInt(1) >= 0) {
                    columns.put(cursor.getInt(0), cursor.getString(2));
                }
            }
            // Uniqueness comes from the caller's index_list row, not from this query.
            return new TableInfo.Index(name, unique, new ArrayList<String>(columns.values()));
        } finally {
            cursor.close();
        }
    }

    @Override
    public FortuneDao fortuneDao() {
        if (_fortuneDao != null) {
            return _fortuneDao;
        } else {
            // Repeats the null check under the lock, so concurrent first calls create only one
            // FortuneDaoImpl. Later calls return early without locking.
            synchronized(this) {
                if(_fortuneDao == null) {
                    _fortuneDao = new FortuneDaoImpl(this);
                }
                return _fortuneDao;
            }
        }
    }
}
