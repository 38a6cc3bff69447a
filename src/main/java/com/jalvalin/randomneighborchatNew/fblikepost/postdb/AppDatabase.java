/*
 * Declares the Room database that holds the posts table at schema version 2 and exposes its DAO.
 * migration1To2 upgrades a version 1 file by adding the userLiked and userDisliked columns.
 */
package com.jalvalin.randomneighborchatNew.fblikepost.postdb;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

@Database(entities = {PostEntity.class}, version = 2)
public abstract class AppDatabase extends RoomDatabase {
    public abstract PostDao postDao();
    public static final Migration migration1To2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // DEFAULT 0 is required because the columns are NOT NULL and existing rows need a
            // value.
            database.execSQL("ALTER TABLE posts ADD COLUMN userLiked INTEGER NOT NULL DEFAULT 0");
            database.execSQL("ALTER TABLE posts ADD COLUMN userDisliked INTEGER NOT NULL DEFAULT 0");
        }
    };
}
