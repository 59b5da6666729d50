/*
 * Room database with the Post and Media tables, reached through a lazily built singleton shared by
 * the whole process. MediaDao is generated by Room, while PostDao is the hand-written PostDaoImpl,
 * created once per database instance and cached.
 */
package com.example.videodownloader.tik.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.example.videodownloader.tik.database.dao.MediaDao;
import com.example.videodownloader.tik.database.dao.PostDao;
import com.example.videodownloader.tik.database.dao.PostDaoImpl;
import com.example.videodownloader.tik.database.entity.Media;
import com.example.videodownloader.tik.database.entity.Post;

/**
 * One database per process. Main-thread queries are allowed because the screens query on the
 * main thread.
 */
@Database(entities = {Post.class, Media.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase instance;
    private PostDao postDao;

    // Synchronized so that two first callers cannot build two databases; the application context
    // keeps the singleton from holding on to an activity.
    public static synchronized AppDatabase getInstance(Context context) {
        if (instance == null) {
            instance = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "app_database")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    // Every caller gets the same PostDaoImpl; synchronized for the same first-call race as
    // getInstance.
    public synchronized PostDao postDao() {
        if (postDao == null) {
            postDao = new PostDaoImpl(this);
        }
        return postDao;
    }

    public abstract MediaDao mediaDao();
}
