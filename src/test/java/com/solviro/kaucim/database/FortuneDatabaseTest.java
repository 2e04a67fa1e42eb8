/*
 * Checks what the app's database holds after it is first opened. The rows must match res/raw/data
 * in order and content, and each must have its own non-zero uid. FortuneViewModel's two LiveData
 * must serve from that table, and once the table is emptied they must give null and an empty list.
 * Every LiveData read goes through FortuneTestSupport.await, which drives the main looper, and
 * tearDown closes the singleton so each test fills a new database.
 */
package com.solviro.kaucim.database;

import static com.solviro.kaucim.FortuneTestSupport.await;
import static com.solviro.kaucim.FortuneTestSupport.awaitFilled;
import static com.solviro.kaucim.FortuneTestSupport.bundledFortunes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.domain.Fortune;
import app.viewmodel.FortuneViewModel;

import com.solviro.kaucim.FortuneTestSupport;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FortuneDatabaseTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        FortuneTestSupport.resetDatabase();
    }

    /**
     * Joins every field except uid, so that a parsed fortune and a stored one can be compared as
     * strings.
     */
    private static String row(Fortune fortune) {
        return fortune.id + "|" + fortune.number + "|" + fortune.shortResult + "|" + fortune.longResult + "|"
                + fortune.suggestion;
    }

    @Test
    public void newDatabaseHoldsExactlyTheBundledFortunes() throws Exception {
        FortuneViewModel viewModel = new FortuneViewModel(app);
        List<Fortune> all = awaitFilled(app);
        List<Fortune> bundled = bundledFortunes(app);

        // Equal counts rule out both missing and duplicated rows.
        assertEquals(bundled.size(), all.size());
        Set<Integer> uids = new HashSet<>();
        for (int i = 0; i < bundled.size(); i++) {
            // Compared by index, so getAllFortunes must return the rows in the file's order.
            assertEquals(row(bundled.get(i)), row(all.get(i)));
            // A uid of 0 would mean no key was assigned; the set below also checks that no two
            // rows share one.
            assertNotEquals(0, all.get(i).uid);
            uids.add(all.get(i).uid);
        }
        assertEquals(bundled.size(), uids.size());

        Set<String> rows = new HashSet<>();
        for (Fortune fortune : bundled) {
            rows.add(row(fortune));
        }
        // The random fortune must be one of the bundled rows; its uid is left out of the
        // comparison.
        assertTrue(rows.contains(row(await(viewModel.getFortune(), fortune -> fortune != null))));
        assertEquals(bundled.size(), await(viewModel.getFortunes(), list -> !list.isEmpty()).size());
    }

    @Test
    public void randomFortuneIsNullOnAnEmptyTable() throws Exception {
        FortuneViewModel viewModel = new FortuneViewModel(app);
        // Waits for the initial rows first, so the table is cleared after the fill rather than
        // before it.
        awaitFilled(app);
        // Room refuses queries on the main thread, as the app's own tasks do.
        Executors.newSingleThreadExecutor().submit(() -> AppDatabase.getInstance(app).clearAllTables()).get();

        // Accepts the first value delivered; this LiveData had no observer before, so its query
        // first runs after the clear and gives null.
        assertNull(await(viewModel.getFortune(), fortune -> true));
        assertTrue(await(viewModel.getFortunes(), list -> true).isEmpty());
    }
}
