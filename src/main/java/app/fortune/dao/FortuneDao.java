/*
 * Declares the two observed queries the app reads fortunes through: the whole table as a list, and
 * a single random row.
 */
package app.fortune.dao;

import androidx.lifecycle.LiveData;

import app.domain.Fortune;

import java.util.List;

/**
 * Reads the fortune table. Both results are LiveData that run their query again when the table
 * changes.
 */
public interface FortuneDao {
    LiveData<List<Fortune>> getAllFortunes();

    // Emits null while the table is empty.
    LiveData<Fortune> getRandomFortune();
}
