/*
 * Provides the app's single Room database and builds it by hand. The configuration uses the file
 * name fortune-database. A create callback fills the fortune table from a bundled JSON resource.
 * The implementation class is found by name through reflection. Callers go through getInstance.
 * The fill runs on its own thread when the file is first created, so queries issued right after
 * may see an empty table until the fill commits, and the LiveData queries then emit again.
 */
package com.solviro.kaucim.database;

import android.app.ActivityManager;
import android.content.Context;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.DatabaseConfiguration;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import app.fortune.dao.FortuneDao;
import app.fortune.dao.FortuneDaoImpl;
import app.domain.Fortune;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.Primitives;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.MalformedJsonException;

import com.solviro.kaucim.R;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Assigned once under getInstance's lock and shared by every caller, including the fill task.
     */
    public static AppDatabase instance;

    public abstract FortuneDao fortuneDao();

    /**
     * Synchronized, so two first calls cannot build two databases. The configuration keeps the
     * context from the first call, and contexts passed later are ignored.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = buildDatabase(context);
        }

        return instance;
    }

    public static AppDatabase buildDatabase(final Context context) {
        if ("fortune-database".trim().length() == 0) {
            throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
        }
        // AUTOMATIC is turned into TRUNCATE or WRITE_AHEAD_LOGGING by resolve before it goes into
        // the configuration.
        RoomDatabase.JournalMode journalMode = RoomDatabase.JournalMode.AUTOMATIC;
        // Empty container: no migrations are registered.
        RoomDatabase.MigrationContainer migrationContainer = new RoomDatabase.MigrationContainer();

        // Fills the freshly created database with the bundled fortunes
        RoomDatabase.Callback callback = new RoomDatabase.Callback() {
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                super.onCreate(db);
                // A separate thread lets onCreate return without waiting for the fill. The insert
                // then goes through the database object from getInstance rather than the db passed
                // in, which on this thread is already assigned.
                ExecutorService executor = Executors.newSingleThreadScheduledExecutor();
                executor
                        .execute(new Runnable() {
                            @Override
                            public void run() {
                                // R.raw.data is read as UTF-8 and parsed as one JSON array of
                                // fortune objects.
                                InputStream inputStream = context
                                        .getResources()
                                        .openRawResource(R.raw.data);

                                BufferedReader bufferedReader =
                                        new BufferedReader(
                                                new InputStreamReader(inputStream,
                                                        Charset.forName("UTF-8")));

                                Gson gson = new Gson();

                                JsonReader jsonReader = gson.newJsonReader(bufferedReader);
                                boolean oldLenient = jsonReader.isLenient();
                                // Lenient mode accepts relaxed JSON syntax while reading, and the
                                // finally block restores the earlier setting.
                                jsonReader.setLenient(true);
                                boolean isEmpty = true;
                                Object parsed;
                                // Closing the reader also closes the resource stream under it, whether parsing
                                // succeeds or throws.
                                try (jsonReader) {
                                    try {
                                        // peek throws EOFException on a resource with no content.
                                        // isEmpty keeps that case, which yields null, apart from
                                        // input that ends part way, which becomes a
                                        // JsonSyntaxException.
                                        jsonReader.peek();
                                        isEmpty = false;
                                        parsed = gson.getAdapter(TypeToken.get(Fortune[].class)).read(jsonReader);
                                    } catch (EOFException e) {
                                        if (!isEmpty) {
                                            throw new JsonSyntaxException(e);
                                        }
                                        parsed = null;
                                    } catch (IllegalStateException e) {
                                        throw new JsonSyntaxException(e);
                                    } catch (IOException e) {
                                        throw new JsonSyntaxException(e);
                                    } catch (AssertionError e) {
                                        throw new AssertionError("AssertionError (GSON 2.8.5): " + e.getMessage(), e);
                                    } finally {
                                        jsonReader.setLenient(oldLenient);
                                    }
                                    // After a successful parse, anything other than END_DOCUMENT
                                    // left in the stream, for example a second array, is rejected.
                                    if (parsed != null) {
                                        try {
                                            if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                                                throw new JsonIOException("JSON document was not fully consumed.");
                                            }
                                        } catch (MalformedJsonException e) {
                                            throw new JsonSyntaxException(e);
                                        } catch (IOException e) {
                                            throw new JsonIOException(e);
                                        }
                                    }
                                } catch (IOException e) {
                                    throw new JsonIOException(e);
                                }
                                Class<Fortune[]> wrappedType = Primitives.wrap(Fortune[].class);
                                // Primitives.wrap returns an array type unchanged, so this is a
                                // checked cast to Fortune[]. An empty resource leaves fortunes
                                // null.
                                Fortune[] fortunes = (wrappedType == null ? Fortune[].class : wrappedType).cast(parsed);

                                // The cast relies on fortuneDao returning a FortuneDaoImpl, which
                                // AppDatabase_Impl does. All fortunes are inserted through its
                                // insertion adapter in one transaction. If the insert throws,
                                // endTransaction runs without setTransactionSuccessful, so nothing
                                // is committed.
                                FortuneDaoImpl dao = (FortuneDaoImpl) AppDatabase.getInstance(context).fortuneDao();
                                dao.database.assertNotSuspendingTransaction();
                                dao.database.beginTransaction();
                                try {
                                    EntityInsertionAdapter<Fortune> adapter = dao.insertionAdapter;
                                    adapter.insert(fortunes);
                                    dao.database.setTransactionSuccessful();
                                } finally {
                                    dao.database.endTransaction();
                                }
                            }
                        });
                // The fill task still runs; the thread ends once it is done.
                executor.shutdown();
            }
        };
        ArrayList<RoomDatabase.Callback> callbacks = new ArrayList<>();
        callbacks.add(callback);
        if (context == null) {
            throw new IllegalArgumentException("Cannot provide null context for the database.");
        }
        // Room's IO thread pool serves as both the query executor and the transaction executor.
        Executor ioExecutor = ArchTaskExecutor.getIOThreadExecutor();
        FrameworkSQLiteOpenHelperFactory factory = new FrameworkSQLiteOpenHelperFactory();
        // The callback list travels inside this configuration, and init hands it to the database.
        // That is how the open helper in AppDatabase_Impl reaches the fill callback through
        // mCallbacks when the file is created.
        DatabaseConfiguration configuration = new DatabaseConfiguration(context, "fortune-database", factory,
                migrationContainer, callbacks, false, resolve(journalMode, context), ioExecutor, ioExecutor, false, true,
                false, null);

        // Looks up the generated implementation by name
        String packageName = AppDatabase.class.getPackage().getName();
        // The canonical name minus the package, with dots turned into underscores, gives the class
        // name to load.
        String canonicalName = AppDatabase.class.getCanonicalName();
        // With package com.solviro.kaucim.database this yields "AppDatabase_Impl". A nested class
        // such as Outer.Inner would give "Outer_Inner_Impl".
        String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                .replace('.', '_') + "_Impl";
        Object created;
        try {
            // newInstance needs an accessible no-argument constructor on AppDatabase_Impl. Each of
            // the three failures becomes a RuntimeException naming AppDatabase.
            created = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName).newInstance();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("cannot find implementation for " + AppDatabase.class.getCanonicalName()
                    + ". " + implName + " does not exist");
        } catch (IllegalAccessException e) {
            throw new RuntimeException("Cannot access the constructor" + AppDatabase.class.getCanonicalName());
        } catch (InstantiationException e) {
            throw new RuntimeException("Failed to create an instance of " + AppDatabase.class.getCanonicalName());
        }
        AppDatabase database = (AppDatabase) created;
        // init builds the open helper and the invalidation tracker through createOpenHelper and
        // createInvalidationTracker. The file itself is opened later, on first use, as in the
        // repository's task.
        database.init(configuration);
        return database;
    }

    // Room's JournalMode.resolve, which is package-private: AUTOMATIC takes write-ahead logging
    // unless the device has little memory.
    public static RoomDatabase.JournalMode resolve(RoomDatabase.JournalMode journalMode, Context context) {
        // Any mode other than AUTOMATIC passes through unchanged. buildDatabase always passes
        // AUTOMATIC, so its result depends only on isLowRamDevice.
        if (journalMode != RoomDatabase.JournalMode.AUTOMATIC) {
            return journalMode;
        }
        return ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).isLowRamDevice()
                ? RoomDatabase.JournalMode.TRUNCATE : RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING;
    }
}
