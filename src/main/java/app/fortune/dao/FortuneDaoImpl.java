/*
 * Data access for the fortune table. Inserts go through a prepared INSERT whose parameters are
 * bound from a Fortune's fields. Reads return LiveData that reruns its query inside a Callable
 * whenever the invalidation tracker reports that the fortune table changed. Both readers rebuild
 * each row as a Fortune from the five text columns and then set uid. The insertion adapter is
 * built once in the constructor and kept for the life of the DAO.
 */
package app.fortune.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.domain.Fortune;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FortuneDaoImpl implements FortuneDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Fortune> insertionAdapter;

    public FortuneDaoImpl(RoomDatabase database) {
        this.database = database;
        // Built once, so every insert uses the same SQL text and the same parameter order.
        insertionAdapter = new EntityInsertionAdapter<Fortune>(database) {
            // A uid of 0 is bound as NULL, so SQLite gives the row its AUTOINCREMENT key.
            @Override
            public String createQuery() {
                // INSERT OR ABORT makes a constraint conflict, such as a duplicate uid, abort the
                // statement and fail instead of replacing the existing row.
                return "INSERT OR ABORT INTO `fortune` (`uid`,`stick_label`,`chinese_number`,`short_result`,`long_result`,`suggestion`) VALUES (nullif(?, 0),?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Fortune fortune) {
                // Placeholder positions 1 to 6 follow the column order in createQuery, so changing
                // one without the other puts values into the wrong columns. uid is bound as a long
                // so that nullif can compare it with 0.
                statement.bindLong(1, fortune.uid);
                // Null text fields are stored as SQL NULL through bindNull. The id field goes to
                // stick_label and number goes to chinese_number.
                String stickLabel = fortune.id;
                if (stickLabel == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, stickLabel);
                }
                String chineseNumber = fortune.number;
                if (chineseNumber == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, chineseNumber);
                }
                String shortResult = fortune.shortResult;
                if (shortResult == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, shortResult);
                }
                String longResult = fortune.longResult;
                if (longResult == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, longResult);
                }
                String suggestion = fortune.suggestion;
                if (suggestion == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, suggestion);
                }
            }
        };
    }

    public LiveData<List<Fortune>> getAllFortunes() {
        // The query has no arguments, hence 0 bind slots. It is acquired once here and reused by
        // every rerun of the Callable below.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM fortune", 0);
        // false means the query is not run in a transaction. Observers get a freshly built list
        // each time the fortune table is invalidated.
        return database.getInvalidationTracker().createLiveData(new String[]{"fortune"}, false, new Callable<List<Fortune>>() {
            @Override
            public List<Fortune> call() {
                Cursor cursor = DBUtil.query(FortuneDaoImpl.this.database, query, false);
                List<Fortune> list;
                try {
                    int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
                    int stickLabelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stick_label");
                    int chineseNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chinese_number");
                    int shortResultIndex = CursorUtil.getColumnIndexOrThrow(cursor, "short_result");
                    int longResultIndex = CursorUtil.getColumnIndexOrThrow(cursor, "long_result");
                    int suggestionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "suggestion");
                    // The capacity comes from the row count, so an empty table gives an empty
                    // list, not null.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String stickLabel = cursor.getString(stickLabelIndex);
                        String chineseNumber = cursor.getString(chineseNumberIndex);
                        String shortResult = cursor.getString(shortResultIndex);
                        String longResult = cursor.getString(longResultIndex);
                        String suggestion = cursor.getString(suggestionIndex);
                        Fortune fortune = new Fortune(stickLabel, chineseNumber, shortResult, longResult, suggestion);
                        // uid is not a constructor argument, so it is copied onto the object after
                        // construction.
                        fortune.uid = cursor.getInt(uidIndex);
                        list.add(fortune);
                    }
                } finally {
                    // Closing in finally releases the cursor even when a column lookup throws
                    // because a column is missing.
                    cursor.close();
                }
                return list;
            }

            @Override
            public void finalize() {
                // Every run shares this one pooled query, so it is handed back only when the
                // Callable itself is garbage-collected.
                query.release();
            }
        });
    }

    public LiveData<Fortune> getRandomFortune() {
        // Random() gives each row a random sort key, so each run returns one row. A rerun after
        // any table change may return a different one.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM fortune ORDER BY Random() LIMIT 1", 0);
        return database.getInvalidationTracker().createLiveData(new String[]{"fortune"}, false, new Callable<Fortune>() {
            @Override
            public Fortune call() {
                Cursor cursor = DBUtil.query(FortuneDaoImpl.this.database, query, false);
                Fortune fortune;
                try {
                    int uidIndex = CursorUtil.getColumnIndexOrThrow(cursor, "uid");
                    int stickLabelIndex = CursorUtil.getColumnIndexOrThrow(cursor, "stick_label");
                    int chineseNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "chinese_number");
                    int shortResultIndex = CursorUtil.getColumnIndexOrThrow(cursor, "short_result");
                    int longResultIndex = CursorUtil.getColumnIndexOrThrow(cursor, "long_result");
                    int suggestionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "suggestion");
                    // On an empty table moveToFirst returns false, and the LiveData then emits
                    // null.
                    if (cursor.moveToFirst()) {
                        String stickLabel = cursor.getString(stickLabelIndex);
                        String chineseNumber = cursor.getString(chineseNumberIndex);
                        String shortResult = cursor.getString(shortResultIndex);
                        String longResult = cursor.getString(longResultIndex);
                        String suggestion = cursor.getString(suggestionIndex);
                        fortune = new Fortune(stickLabel, chineseNumber, shortResult, longResult, suggestion);
                        fortune.setUid(cursor.getInt(uidIndex));
                    } else {
                        fortune = null;
                    }
                } finally {
                    cursor.close();
                }
                return fortune;
            }

            @Override
            public void finalize() {
                query.release();
            }
        });
    }
}
