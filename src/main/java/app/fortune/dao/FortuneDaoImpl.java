package app.fortune.dao;

import a.a.k.w;
import a.q.b_2;
import a.q.h;
import a.q.j;
import a.q.n.a_2;
import a.r.a.f;

import android.database.Cursor;

import androidx.lifecycle.LiveData;

import app.domain.Fortune;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class FortuneDaoImpl implements FortuneDao {
    public final h database;
    public final b_2 insertionAdapter;

    public FortuneDaoImpl(h database) {
        this.database = database;
        // Binds positions 1 to 6 as uid, stick_label, chinese_number, short_result, long_result
        // and suggestion, in that order.
        insertionAdapter = new b_2(database) {
            @Override
            public void a(f statement, Object item) {
                Fortune fortune = (Fortune) item;
                // uid is bound unconditionally; each string field that is null takes the
                // single-argument call instead.
                statement.a(1, fortune.uid);
                String stickLabel = fortune.stickLabel;
                if (stickLabel == null) {
                    statement.a(2);
                } else {
                    statement.a(2, stickLabel);
                }
                String chineseNumber = fortune.chineseNumber;
                if (chineseNumber == null) {
                    statement.a(3);
                } else {
                    statement.a(3, chineseNumber);
                }
                String shortResult = fortune.shortResult;
                if (shortResult == null) {
                    statement.a(4);
                } else {
                    statement.a(4, shortResult);
                }
                String longResult = fortune.longResult;
                if (longResult == null) {
                    statement.a(5);
                } else {
                    statement.a(5, longResult);
                }
                String suggestion = fortune.suggestion;
                if (suggestion == null) {
                    statement.a(6);
                } else {
                    statement.a(6, suggestion);
                }
            }
        };
    }

    /**
     * Gives the random-fortune Callable access to the database.
     */
    public static h getDatabase(FortuneDaoImpl dao) {
        return dao.database;
    }

    public LiveData<List<Fortune>> getAllFortunes() {
        j query = j.a("SELECT * FROM fortune", 0);
        return database.g().a(new String[]{"fortune"}, false, new Callable<List<Fortune>>() {
            @Override
            public List<Fortune> call() {
                // Each call opens a fresh cursor, so every run re-reads the whole table.
                Cursor cursor = a_2.a(FortuneDaoImpl.this.database, query, false);
                List<Fortune> list;
                try {
                    // Indexes are looked up by name, so the column order of SELECT * does not
                    // matter.
                    int uidIndex = w.a(cursor, "uid");
                    int stickLabelIndex = w.a(cursor, "stick_label");
                    int chineseNumberIndex = w.a(cursor, "chinese_number");
                    int shortResultIndex = w.a(cursor, "short_result");
                    int longResultIndex = w.a(cursor, "long_result");
                    int suggestionIndex = w.a(cursor, "suggestion");
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        String stickLabel = cursor.getString(stickLabelIndex);
                        String chineseNumber = cursor.getString(chineseNumberIndex);
                        String shortResult = cursor.getString(shortResultIndex);
                        String longResult = cursor.getString(longResultIndex);
                        String suggestion = cursor.getString(suggestionIndex);
                        Fortune fortune = new Fortune(stickLabel, chineseNumber, shortResult, longResult, suggestion);
                        // Set after construction because the constructor does not take uid.
                        fortune.uid = cursor.getInt(uidIndex);
                        list.add(fortune);
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading a row throws.
                    cursor.close();
                }
                // An empty table yields an empty list, never null.
                return list;
            }

            @Override
            public void finalize() {
                query.b();
            }
        });
    }

    public LiveData<Fortune> getRandomFortune() {
        // Random() ordering with LIMIT 1 picks one row.
        j query = j.a("SELECT * FROM fortune ORDER BY Random() LIMIT 1", 0);
        return database.g().a(new String[]{"fortune"}, false, new Callable<Fortune>() {
            @Override
            public Fortune call() {
                Cursor cursor = a_2.a(FortuneDaoImpl.getDatabase(FortuneDaoImpl.this), query, false);
                Fortune fortune;
                try {
                    int uidIndex = w.a(cursor, "uid");
                    int stickLabelIndex = w.a(cursor, "stick_label");
                    int chineseNumberIndex = w.a(cursor, "chinese_number");
                    int shortResultIndex = w.a(cursor, "short_result");
                    int longResultIndex = w.a(cursor, "long_result");
                    int suggestionIndex = w.a(cursor, "suggestion");
                    // False only when the table is empty, which makes the result null.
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
                query.b();
            }
        });
    }
}
