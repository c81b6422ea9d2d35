/*
 * Room calls this delegate to create, drop and verify the two tables of schema version 1. onOpen
 * passes the opened database on to AppDatabase_Impl. onValidateSchema builds the expected
 * TableInfo of each table from column triples and compares it with what SQLite reports. On a
 * mismatch it fails with a text that shows both the expected and the found table.
 */
package core;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import java.util.HashMap;
import java.util.HashSet;

import me.mtel.disk.db.AppDatabase_Impl;

/**
 * The open helper's delegate for AppDatabase: creates, drops and checks the tables "file" (the
 * server's file tree as last listed) and "media_upload" (the queue of camera uploads).
 */
public final class SchemaCallback extends RoomOpenHelper.Delegate {
    /** Hash of the schema below, kept in room_master_table; changes with the schema. */
    public static final String IDENTITY_HASH = "5cfd072445ff1737749b57e0ed1ad95c";
    public final AppDatabase_Impl database;

    public SchemaCallback(AppDatabase_Impl database) {
        // 1 is the schema version that Room compares with the stored database's version.
        super(1);
        this.database = database;
    }

    @Override
    public final void createAllTables(SupportSQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS `file` (`path` TEXT, `parent_path` TEXT, `display_name` TEXT, `mime_type` TEXT, `modified` INTEGER NOT NULL, `size` INTEGER NOT NULL, `is_directory` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `media_upload` (`uri` TEXT NOT NULL, `name` TEXT, `mimeType` TEXT, PRIMARY KEY(`uri`))");
    }

    @Override
    public final void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `file`");
        db.execSQL("DROP TABLE IF EXISTS `media_upload`");
    }

    @Override
    public final void onCreate(SupportSQLiteDatabase db) {
    }

    @Override
    public final void onOpen(SupportSQLiteDatabase db) {
        database.onOpened(db);
    }

    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Each column is a triple of name, type and flags. modified, size and is_directory are NOT
        // NULL (2). id is the key but may be null (1), which matches INTEGER PRIMARY KEY
        // AUTOINCREMENT declared without NOT NULL.
        String problem = check(db, "file", "path", "TEXT", 0, "parent_path", "TEXT", 0, "display_name", "TEXT", 0,
                "mime_type", "TEXT", 0, "modified", "INTEGER", 2, "size", "INTEGER", 2, "is_directory", "INTEGER", 2, "id", "INTEGER", 1);
        // media_upload is checked only when file matched, so the message names the first table
        // that differs.
        if (problem == null) {
            // uri has flags 3, so it is both the key and not null, matching its TEXT NOT NULL
            // PRIMARY KEY.
            problem = check(db, "media_upload", "uri", "TEXT", 3, "name", "TEXT", 0, "mimeType", "TEXT", 0);
        }
        return new RoomOpenHelper.ValidationResult(problem == null, problem);
    }

    // Compares a table with its columns, each given as name, type and flags (1: the key, 2: not
    // null). Returns null when they match, else what was expected and what was found.
    private static String check(SupportSQLiteDatabase db, String table, Object... columns) {
        HashMap<String, TableInfo.Column> map = new HashMap<>();
        for (int i = 0; i < columns.length; i += 3) {
            // The varargs must come in threes. flags & 1 gives the primary-key position (1 or 0)
            // and flags & 2 gives the not-null bit; for example, 3 yields position 1 and not null.
            int flags = (Integer) columns[i + 2];
            map.put((String) columns[i], new TableInfo.Column((String) columns[i], (String) columns[i + 1], (flags & 2) != 0, flags & 1, null, TableInfo.CREATED_FROM_ENTITY));
        }
        // The two empty sets mean no foreign keys and no indices are expected.
        TableInfo expected = new TableInfo(table, map, new HashSet<>(), new HashSet<>());
        TableInfo found = TableInfo.read(db, table);
        return expected.equals(found) ? null : table + "\n Expected:\n" + expected + "\n Found:\n" + found;
    }
}
