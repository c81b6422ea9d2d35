package me.mtel.disk.db;

import app.db.dao.FileDao;
import app.db.dao.UploadDao;

import androidx.room.RoomDatabase;

import me.mtel.disk.App;

import app.db.AppDatabaseHolder;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * Built once when the class loads, from App.instance, and shared by all callers.
     */
    public static final AppDatabaseHolder sharedHolder = new AppDatabaseHolder(App.instance);

    public abstract FileDao fileDao();

    public abstract UploadDao uploadDao();
}
