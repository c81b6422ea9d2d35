/*
 * Concrete Room database over two tables, "file" and "media_upload". createOpenHelper wraps
 * SchemaCallback in a RoomOpenHelper and builds the SQLite helper from the configuration's
 * factory. The two DAOs are created lazily, with at most one of each per database instance.
 * clearAllTables empties both tables together.
 */
package me.mtel.disk.db;

import android.content.Context;

import app.db.dao.FileDao;
import app.db.dao.UploadDao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import androidx.room.migration.Migration;

import core.SchemaCallback;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppDatabase_Impl extends AppDatabase {
    /**
     * Volatile so that the unlocked read in fileDao sees a fully built instance published by
     * another thread.
     */
    public volatile FileDao fileDao;
    public volatile UploadDao uploadDao;

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        Map<String, String> shadowTablesMap = new HashMap<>(0);
        Map<String, Set<String>> viewTables = new HashMap<>(0);
        // Only the two real tables are tracked; there are no shadow tables or views, so both maps
        // stay empty.
        return new InvalidationTracker(this, shadowTablesMap, viewTables, "file", "media_upload");
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Room compares IDENTITY_HASH with the hash stored in an existing database when it opens,
        // to detect a schema mismatch.
        RoomOpenHelper openHelper = new RoomOpenHelper(config, new SchemaCallback(this), SchemaCallback.IDENTITY_HASH);
        Context context = config.context;

        // A configuration without a context is rejected before any helper is built.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        } else {
            SupportSQLiteOpenHelper.Configuration sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(context).name(config.name).callback(openHelper).build();
            return config.sqliteOpenHelperFactory.create(sqliteConfig);
        }
    }

    public final List<Migration> getAutoMigrations() {
        // There are no automatic migrations, and the next method likewise reports no specs for
        // them.
        return Arrays.asList();
    }

    public final Set getRequiredAutoMigrationSpecs() {
        return new HashSet<>();
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        Map<Class<?>, List<Class<?>>> map = new HashMap<>();
        // Neither DAO needs a type converter, so each maps to an empty list.
        map.put(FileDao.class, Collections.emptyList());
        map.put(UploadDao.class, Collections.emptyList());
        return map;
    }

    @Override
    public final void clearAllTables() {
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // Both deletes run in one transaction. If either throws, endTransaction runs without
        // setTransactionSuccessful, so neither table is left half-cleared.
        beginTransaction();
        try {
            db.execSQL("DELETE FROM `file`");
            db.execSQL("DELETE FROM `media_upload`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    // Called by SchemaCallback when the database opens: keeps it and starts tracking its tables.
    public final void onOpened(SupportSQLiteDatabase db) {
        mDatabase = db;
        internalInitInvalidationTracker(db);
    }

    @Override
    public final FileDao fileDao() {
        FileDao result;
        // The fast path skips the lock. The second null check under the lock ensures that two
        // threads racing here create only one FileDao.
        if (fileDao != null) {
            result = fileDao;
        } else {
            synchronized (this) {
                if (fileDao == null) {
                    fileDao = new FileDao(this);
                }

                result = fileDao;
            }
        }

        return result;
    }

    @Override
    public final UploadDao uploadDao() {
        UploadDao result;
        // Uses the same double-checked pattern as fileDao, guarded by the same lock on this
        // database.
        if (uploadDao != null) {
            result = uploadDao;
        } else {
            synchronized (this) {
                if (uploadDao == null) {
                    uploadDao = new UploadDao(this);
                }

                result = uploadDao;
            }
        }

        return result;
    }
}
