/*
 * Declares the app's Room database with its project DAO and hands out one shared instance, built
 * on first request.
 */
package com.galbedex.pixelstudio.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.project.db.ProjectDao;

public abstract class DatabaseMain extends RoomDatabase {
    public static DatabaseMain instance;

    public static DatabaseMain getDatabase(Context context) {
        if (instance == null) {
            // Uses the application context, so the long-lived instance holds no reference to the
            // caller's activity.
            RoomDatabase.Builder<DatabaseMain> builder = Room.databaseBuilder(
                    context.getApplicationContext(),
                    DatabaseMain.class,
                    "com.galbedex.pixelstudio"
            );
            builder.setJournalMode(RoomDatabase.JournalMode.TRUNCATE);
            instance = builder.build();
        }
        return instance;
    }

    public abstract ProjectDao projectDao();
}
