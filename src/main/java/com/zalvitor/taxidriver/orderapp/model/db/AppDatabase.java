/*
 * Room database in cards.db holding the card table and the SavedCard table, shared through one
 * lazily built, synchronized singleton.
 */
package com.zalvitor.taxidriver.orderapp.model.db;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The local card store. Queries run on the calling (main) thread.
 */
@Database(entities = {CardEntity.class, SavedCard.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase instance;

    public abstract CardDao cardDao();

    public abstract SavedCardDao savedCardDao();

    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            // Built from the application context, so the singleton holds no activity.
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "cards.db")
                    .allowMainThreadQueries().build();
        }
        return instance;
    }

    public static synchronized void destroyInstance() {
        // Only drops the reference; the next getInstance call builds a new database object.
        instance = null;
    }
}
