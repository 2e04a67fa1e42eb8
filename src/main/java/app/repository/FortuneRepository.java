/*
 * Hands the view model the fortune DAO of the shared database. On creation it also starts a
 * background task that opens the database, so first-open work such as filling a new table happens
 * off the main thread.
 */
package app.repository;

import android.app.Application;
import android.os.AsyncTask;

import app.fortune.dao.FortuneDao;
import app.domain.Fortune;

import com.solviro.kaucim.database.AppDatabase;

public class FortuneRepository {
    public FortuneDao dao;

    public FortuneRepository(Application application) {
        AppDatabase db = AppDatabase.getInstance(application);
        dao = db.fortuneDao();

        // execute() with no fortunes runs doInBackground on the AsyncTask executor, and the
        // constructor returns without waiting for it.
        new OpenDatabaseTask(dao, application).execute();
    }


    public static class OpenDatabaseTask extends AsyncTask<Fortune, Void, Void> {
        public Application application;

        public OpenDatabaseTask(FortuneDao dao, Application application) {
            // Only the application is stored, because the task fetches the database through the
            // getInstance singleton.
            this.application = application;
        }

        @Override
        public Void doInBackground(Fortune... fortunes) {
            // Touches the database off the main thread so that it gets opened
            AppDatabase.getInstance(application).beginTransaction();
            AppDatabase.getInstance(application).endTransaction();
            return null;
        }
    }
}
