package me.mtel.disk.db;

import app.db.dao.FileDao;
import app.db.dao.UploadDao;

import app.room.RoomDatabase;

import provider.ApplicationHolder;

import lazy.AppDatabaseHolder;

public abstract class AppDatabase extends RoomDatabase {
    /**
     * Built once when the class loads, from ApplicationHolder.INSTANCE, and shared by all callers.
     */
    public static final AppDatabaseHolder sharedHolder = new AppDatabaseHolder(ApplicationHolder.INSTANCE);

    public abstract FileDao fileDao();

    public abstract UploadDao uploadDao();
}
