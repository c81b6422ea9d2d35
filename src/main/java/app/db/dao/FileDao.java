/*
 * Reads and writes rows of the file table through Room. Writes use adapter and statement helpers
 * created once in the constructor, and each write runs in its own transaction that is rolled back
 * if a step throws. Reads acquire a pooled RoomSQLiteQuery, map the cursor rows into FileEntity
 * objects and then release the query. The blocking methods assert first that they are not inside a
 * suspending transaction. findByPath goes through Room's coroutine executor instead. The query
 * methods build their SQL at run time and return a Flow that re-runs whenever the file table
 * changes.
 */
package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.flow.Flow;

import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import me.mtel.disk.db.AppDatabase;

import androidx.room.util.CursorUtil;


import app.db.entity.FileEntity;

public final class FileDao {
    /**
     * Shared by every method here and by EntityQueryCallable and DatabaseAction, which reach it
     * through this field.
     */
    public final RoomDatabase database;
    public final InsertAdapter insertAdapter;
    public final DeleteOrUpdateAdapter deleteAdapter;
    public final DeleteOrUpdateAdapter updateAdapter;
    public final ClearStatement clearStatement;

    /**
     * The integer arguments select which statement each helper runs, so deleteAdapter and
     * updateAdapter are the same class told apart by 0 and 1.
     */
    public FileDao(AppDatabase database) {
        this.database = database;
        this.insertAdapter = new InsertAdapter(this, database, 0);
        this.deleteAdapter = new DeleteOrUpdateAdapter(this, database, 0);
        this.updateAdapter = new DeleteOrUpdateAdapter(this, database, 1);
        this.clearStatement = new ClearStatement(this, database, 0);
    }

    // Reads an entity from a cursor in which any column may be missing.
    public static FileEntity readEntity(FileDao dao, Cursor cursor) {
        // getColumnIndex returns -1 for a column the cursor lacks, unlike the
        // getColumnIndexOrThrow used elsewhere, so every read below checks for -1 first.
        int pathIndex = cursor.getColumnIndex("path");
        int parentPathIndex = cursor.getColumnIndex("parent_path");
        int displayNameIndex = cursor.getColumnIndex("display_name");
        int mimeTypeIndex = cursor.getColumnIndex("mime_type");
        int modifiedIndex = cursor.getColumnIndex("modified");
        int sizeIndex = cursor.getColumnIndex("size");
        int isDirectoryIndex = cursor.getColumnIndex("is_directory");
        int idIndex = cursor.getColumnIndex("id");
        String path = pathIndex == -1 || cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
        String parentPath = parentPathIndex == -1 || cursor.isNull(parentPathIndex) ? null : cursor.getString(parentPathIndex);
        String displayName = displayNameIndex == -1 || cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
        String mimeType = mimeTypeIndex == -1 || cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
        // A missing numeric column defaults to 0 and a missing is_directory to false, so a cursor
        // with only a path column gives an entity with that path, null text fields, zeros and
        // false.
        long modified = modifiedIndex == -1 ? 0L : cursor.getLong(modifiedIndex);
        long size = sizeIndex == -1 ? 0L : cursor.getLong(sizeIndex);
        boolean isDirectory = isDirectoryIndex != -1 && cursor.getInt(isDirectoryIndex) != 0;
        FileEntity entity = new FileEntity(path, parentPath, displayName, mimeType, modified, size, isDirectory);
        // When the id column is absent, the new entity's id is left as it was constructed.
        if (idIndex != -1) {
            entity.id = cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex));
        }
        return entity;
    }

    /**
     * The statement is acquired from the adapter, bound to file and executed. The inner finally
     * hands it back even if executeInsert throws, and the outer finally ends the transaction,
     * which commits only if setTransactionSuccessful was reached.
     */
    public final void insert(FileEntity file) {
        // Room's check that this blocking call is not being made inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            InsertAdapter adapter = this.insertAdapter;
            SupportSQLiteStatement statement = adapter.acquire();
            try {
                adapter.bind(statement, file);
                statement.executeInsert();
            } finally {
                adapter.release(statement);
            }
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * All entities are deleted inside one transaction, so either every delete is kept or, if one
     * throws, none are.
     */
    public final void deleteAll(List entities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.deleteAdapter.handleMultiple(entities);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    /**
     * Binds path, or SQL NULL when path is null, to the shared clear statement before the
     * transaction starts. The same finally that ends the transaction also returns the statement,
     * so it is released even when the update throws.
     */
    public final void deleteByParentPath(String path) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement statement = this.clearStatement.acquire();
        if (path == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, path);
        }

        this.database.beginTransaction();

        try {
            statement.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearStatement.release(statement);
        }

    }

    public final boolean existsByPath(String path) {
        // EXISTS yields one row with a single 0 or 1 column, which is read at index 0.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT * FROM file where path = ?)", 1);
        // In SQL, path = NULL is never true, so a null path always gives false.
        if (path == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, path);
        }

        this.database.assertNotSuspendingTransaction();
        // Stays false if the cursor unexpectedly has no row.
        boolean exists = false;
        Cursor query = this.database.query(statement);

        try {
            if (query.moveToFirst()) {
                exists = query.getInt(0) != 0;
            }
        } finally {
            query.close();
            statement.release();
        }

        return exists;
    }

    /**
     * Inside an open transaction the callable runs on the current thread, which reuses the
     * transaction's connection, and the entity or null is returned directly. Otherwise
     * CoroutinesRoom.execute runs it off the calling thread and may return a suspension marker
     * instead, so the result must be treated as a continuation-style value.
     */
    public final Object findByPath(String path, Continuation<? super FileEntity> continuation) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM file where path = ? limit 1", 1);
        if (path == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, path);
        }
        // Passed to Room so that cancelling the coroutine can also cancel the running query.
        CancellationSignal cancellationSignal = new CancellationSignal();
        // Kind 1 maps only the first row and releases the statement itself once call finishes.
        EntityQueryCallable callable = new EntityQueryCallable(this, statement, 1);
        Object result;

        if (this.database.isOpen() && this.database.inTransaction()) {
            result = callable.call();
        } else {
            result = CoroutinesRoom.execute(this.database, false, cancellationSignal, callable, continuation);
        }

        return result;
    }

    public final ArrayList findChildren(String folderPath) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * from file where parent_path = ?", 1);
        // Unlike the other finders, folderPath is bound with bindString without a null check, so
        // callers should pass a non-null path.
        statement.bindString(1, folderPath);

        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(statement);

        ArrayList result;
        try {
            int pathIndex = CursorUtil.getColumnIndexOrThrow(query, "path");
            int parentPathIndex = CursorUtil.getColumnIndexOrThrow(query, "parent_path");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(query, "display_name");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(query, "mime_type");
            int modifiedIndex = CursorUtil.getColumnIndexOrThrow(query, "modified");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(query, "size");
            int isDirectoryIndex = CursorUtil.getColumnIndexOrThrow(query, "is_directory");
            int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            // Rows are mapped the same way as in EntityQueryCallable kind 0: text columns may be
            // null, and the id is set after construction.
            ArrayList list = new ArrayList(query.getCount());

            while(true) {
                if (!query.moveToNext()) {
                    result = list;
                    break;
                }

                String path = query.isNull(pathIndex) ? null : query.getString(pathIndex);
                String parentPath = query.isNull(parentPathIndex) ? null : query.getString(parentPathIndex);
                String displayName = query.isNull(displayNameIndex) ? null : query.getString(displayNameIndex);
                String mimeType = query.isNull(mimeTypeIndex) ? null : query.getString(mimeTypeIndex);
                long modified = query.getLong(modifiedIndex);
                long size = query.getLong(sizeIndex);
                boolean isDirectory = query.getInt(isDirectoryIndex) != 0;
                FileEntity entity = new FileEntity(path, parentPath, displayName, mimeType, modified, size, isDirectory);
                entity.id = query.isNull(idIndex) ? null : query.getLong(idIndex);
                list.add(entity);
            }
        } finally {
            // The cursor is closed before the query is released back to Room's pool, and both
            // happen even if the mapping throws.
            query.close();
            statement.release();
        }

        return result;
    }

    public final ArrayList findDescendants(String folderPath) {
        // instr(parent_path, ?) = 1 keeps rows whose parent_path starts with folderPath. For
        // example, with "/a", the parent paths "/a", "/a/b" and "/ab" give 1 and match, while
        // "/x/a" gives 3 and does not.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * from file where instr(parent_path, ?) = 1", 1);
        // A null folderPath makes instr return NULL, which never equals 1, so no rows come back.
        if (folderPath == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, folderPath);
        }

        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(statement);

        ArrayList result;
        try {
            int pathIndex = CursorUtil.getColumnIndexOrThrow(query, "path");
            int parentPathIndex = CursorUtil.getColumnIndexOrThrow(query, "parent_path");
            int displayNameIndex = CursorUtil.getColumnIndexOrThrow(query, "display_name");
            int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(query, "mime_type");
            int modifiedIndex = CursorUtil.getColumnIndexOrThrow(query, "modified");
            int sizeIndex = CursorUtil.getColumnIndexOrThrow(query, "size");
            int isDirectoryIndex = CursorUtil.getColumnIndexOrThrow(query, "is_directory");
            int idIndex = CursorUtil.getColumnIndexOrThrow(query, "id");
            // The mapping is identical to findChildren; an empty match gives an empty list.
            ArrayList list = new ArrayList(query.getCount());

            while(true) {
                if (!query.moveToNext()) {
                    result = list;
                    break;
                }

                String path = query.isNull(pathIndex) ? null : query.getString(pathIndex);
                String parentPath = query.isNull(parentPathIndex) ? null : query.getString(parentPathIndex);
                String displayName = query.isNull(displayNameIndex) ? null : query.getString(displayNameIndex);
                String mimeType = query.isNull(mimeTypeIndex) ? null : query.getString(mimeTypeIndex);
                long modified = query.getLong(modifiedIndex);
                long size = query.getLong(sizeIndex);
                boolean isDirectory = query.getInt(isDirectoryIndex) != 0;
                FileEntity entity = new FileEntity(path, parentPath, displayName, mimeType, modified, size, isDirectory);
                entity.id = query.isNull(idIndex) ? null : query.getLong(idIndex);
                list.add(entity);
            }
        } finally {
            query.close();
            statement.release();
        }

        return result;
    }

    /**
     * createFlow watches the file table and re-runs the DatabaseAction built with kind 3 each time
     * that table changes. Collectors therefore get a fresh result after every write, and nothing
     * runs until the Flow is collected.
     */
    public final Flow queryEntities(SimpleSQLiteQuery query) {
        String[] tableNames = new String[]{"file"};
        DatabaseAction action = new DatabaseAction(this, query, 3);
        return CoroutinesRoom.createFlow(this.database, false, tableNames, action);
    }

    /**
     * order is pasted into the SQL as the ORDER BY clause, so it must be a valid column expression
     * such as display_name ASC; path and filter are passed as bound arguments.
     */
    public final Flow queryFiles(String path, String order, String filter, boolean filterByDirectory) {
        Intrinsics.checkNotNullParameter(order, "order");
        SimpleSQLiteQuery query = null;
        // filterByDirectory takes precedence: when it is set, filter is ignored and only rows with
        // is_directory = 1 are returned.
        if (filterByDirectory) {
            query = new SimpleSQLiteQuery("SELECT * from file where parent_path = ? and is_directory = 1 ORDER by " + order, new String[] { path });
        } else {
            // A null or empty filter counts as no filter. For example, filter "doc" becomes like
            // '%doc%', which matches "my doc.txt" and "Docs".
            boolean noFilter = filter == null || filter.length() == 0;
            if (!noFilter) {
                query = new SimpleSQLiteQuery("SELECT * from file where parent_path = ? and display_name like ('%' || ? || '%') ORDER by " + order, new String[] { path, filter });
            } else {
                query = new SimpleSQLiteQuery("SELECT * from file where parent_path = ? ORDER by " + order, new String[] { path });
            }
        }

        return queryEntities(query);
    }

    /**
     * Works like queryFiles but always keeps only mime_type values starting with image, such as
     * image/png. SQLite LIKE ignores ASCII case, so a text filter "cat" also matches "Cat.jpg".
     */
    public final Flow queryImages(String parentPath, String order, String filter) {
        Intrinsics.checkNotNullParameter(parentPath, "parentPath");
        Intrinsics.checkNotNullParameter(order, "order");
        boolean noFilter = filter == null || filter.length() == 0;
        SimpleSQLiteQuery query;
        if (noFilter) {
            query = new SimpleSQLiteQuery("SELECT * from file where parent_path = ? and mime_type like ('image%') ORDER by " + order, new String[]{parentPath});
        } else {
            query = new SimpleSQLiteQuery("SELECT * from file where parent_path = ? and display_name like ('%' || ? || '%') and mime_type like ('image%') ORDER by " + order, new String[]{parentPath, filter});
        }

        return queryEntities(query);
    }

}
