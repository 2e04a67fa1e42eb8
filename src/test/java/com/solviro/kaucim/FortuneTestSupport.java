/*
 * Holds shared helpers for the Robolectric tests. await observes a LiveData and drives the paused
 * main looper until a value passes a predicate, and awaitFilled applies it to the app's database.
 * bundledFortunes parses the raw JSON the table is compared with, and resetDatabase drops the
 * database singleton. Tests call resetDatabase in @After so that the next test opens and fills a
 * fresh database.
 */
package com.solviro.kaucim;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import app.domain.Fortune;

import com.google.gson.Gson;
import com.solviro.kaucim.database.AppDatabase;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

/** Waits for what the app computes off the main thread, and reads the bundled fortunes. */
public final class FortuneTestSupport {
    private FortuneTestSupport() {
    }

    /** Idles the main looper until liveData emits a value that passes, for at most 10 s. */
    public static <T> T await(LiveData<T> liveData, Predicate<T> done) throws InterruptedException {
        // Keeps every emission, including one delivered straight away by observeForever when the
        // LiveData already holds a value.
        List<T> values = new ArrayList<>();
        Observer<T> observer = values::add;
        liveData.observeForever(observer);
        try {
            // Polls every 20 ms. Each pass idles the main looper so that posted deliveries run,
            // then rescans all values seen so far, so the earliest matching emission wins:
            // emissions [empty, full] with a non-empty test return full.
            for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
                shadowOf(Looper.getMainLooper()).idle();
                for (T value : values) {
                    if (done.test(value)) {
                        return value;
                    }
                }
            }
        } finally {
            // Runs whether the wait returns or times out, so the LiveData never keeps a leftover
            // observer.
            liveData.removeObserver(observer);
        }
        // The message lists every value seen, which shows whether the LiveData emitted only
        // non-matching values or nothing at all.
        throw new AssertionError("no matching value; emitted " + values);
    }

    /** Waits until the database that the app opened holds its fortunes. */
    public static List<Fortune> awaitFilled(Application app) throws InterruptedException {
        // Returns the first non-empty list that getAllFortunes emits.
        return await(AppDatabase.getInstance(app).fortuneDao().getAllFortunes(), list -> !list.isEmpty());
    }

    /**
     * Parses res/raw/data as a UTF-8 JSON array of Fortune with Gson; Arrays.asList gives a
     * fixed-size list in file order.
     */
    public static List<Fortune> bundledFortunes(Application app) {
        return Arrays.asList(new Gson().fromJson(new InputStreamReader(
                app.getResources().openRawResource(R.raw.data), StandardCharsets.UTF_8), Fortune[].class));
    }

    /** AppDatabase.instance outlives a test: close it and let the next test build its own. */
    public static void resetDatabase() {
        // Does nothing when no test opened the database; otherwise it closes the database and
        // clears the field so getInstance starts over.
        if (AppDatabase.instance != null) {
            AppDatabase.instance.close();
            AppDatabase.instance = null;
        }
    }
}
