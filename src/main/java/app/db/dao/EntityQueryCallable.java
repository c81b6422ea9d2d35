/*
 * Runs a prepared Room query on its DAO's database and maps the rows into FileEntity objects. Kind
 * 0 returns every row as a list, and any other kind returns only the first row or null. The kind
 * also decides who frees the statement: for kind 0 it is only freed in finalize, so call can run
 * the same statement again. Other kinds free it as soon as the single call finishes.
 * FileDao.findByPath builds one of these with kind 1.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;

import app.db.entity.FileEntity;

public final class EntityQueryCallable implements Callable {
    /**
     * Chooses the mapping: 0 means a list of all rows, and any other value means the first row
     * only; it also chooses whether call or finalize releases the statement.
     */
    public final int kind;
    public final FileDao dao;
    /**
     * Owned by this callable once passed in; it is released either at the end of call or in
     * finalize, depending on kind.
     */
    public final RoomSQLiteQuery statement;

    public EntityQueryCallable(FileDao dao, RoomSQLiteQuery statement, int kind) {
        this.kind = kind;
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public final Object call() {
        Object found;
        switch (kind) {
            case 0:
                // The query runs on whatever thread invokes call, so the caller picks the thread;
                // findByPath either calls it directly inside an open transaction or hands it to
                // CoroutinesRoom.execute.
                Cursor cursor = this.dao.database.query(this.statement);

                ArrayList entities;
                try {
                    // Column positions are looked up by name once, before iterating.
                    // getColumnIndexOrThrow throws if the query did not select a column, and the
                    // finally below still closes the cursor.
                    int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "path");
                    int parentPathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "parent_path");
                    int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "display_name");
                    int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
                    int modifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
                    int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "size");
                    int isDirectoryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_directory");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    // The list is presized from getCount, and an empty result yields an empty list
                    // rather than null.
                    ArrayList list = new ArrayList(cursor.getCount());

                    while(true) {
                        if (!cursor.moveToNext()) {
                            entities = list;
                            break;
                        }

                        // Text columns keep SQL NULL as Java null by checking isNull before
                        // reading.
                        String path = cursor.isNull(pathIndex) ? null : cursor.getString(pathIndex);
                        String parentPath = cursor.isNull(parentPathIndex) ? null : cursor.getString(parentPathIndex);
                        String displayName = cursor.isNull(displayNameIndex) ? null : cursor.getString(displayNameIndex);
                        String mimeType = cursor.isNull(mimeTypeIndex) ? null : cursor.getString(mimeTypeIndex);
                        // Unlike the text columns, the numeric columns are read without a null
                        // check; is_directory counts as true for any nonzero value, so 1 gives
                        // true and 0 gives false.
                        long modified = cursor.getLong(modifiedIndex);
                        long size = cursor.getLong(sizeIndex);
                        boolean isDirectory = cursor.getInt(isDirectoryIndex) != 0;
                        FileEntity entity = new FileEntity(path, parentPath, displayName, mimeType, modified, size, isDirectory);
                        // The id is not a constructor argument, so it is assigned afterwards; a
                        // NULL id stays null.
                        entity.id = cursor.isNull(idIndex) ? null : cursor.getLong(idIndex);
                        list.add(entity);
                    }
                } finally {
                    // Only the cursor is closed here, because for kind 0 the statement must stay
                    // usable until finalize.
                    cursor.close();
                }
                return entities;
            default:
                Cursor cursor1 = this.dao.database.query(this.statement);

                try {
                    int pathIndex = CursorUtil.getColumnIndexOrThrow(cursor1, "path");
                    int parentPathIndex = CursorUtil.getColumnIndexOrThrow(cursor1, "parent_path");
                    int displayNameIndex = CursorUtil.getColumnIndexOrThrow(cursor1, "display_name");
                    int mimeTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor1, "mime_type");
                    int modifiedIndex = CursorUtil.getColumnIndexOrThrow(cursor1, "modified");
                    int sizeIndex = CursorUtil.getColumnIndexOrThrow(cursor1, "size");
                    int isDirectoryIndex = CursorUtil.getColumnIndexOrThrow(cursor1, "is_directory");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor1, "id");
                    // Only the first row is mapped and any further rows are ignored; an empty
                    // result gives null.
                    if (cursor1.moveToFirst()) {
                        String path = cursor1.isNull(pathIndex) ? null : cursor1.getString(pathIndex);
                        String parentPath = cursor1.isNull(parentPathIndex) ? null : cursor1.getString(parentPathIndex);
                        String displayName = cursor1.isNull(displayNameIndex) ? null : cursor1.getString(displayNameIndex);
                        String mimeType = cursor1.isNull(mimeTypeIndex) ? null : cursor1.getString(mimeTypeIndex);
                        long modified = cursor1.getLong(modifiedIndex);
                        long size = cursor1.getLong(sizeIndex);
                        boolean isDirectory = cursor1.getInt(isDirectoryIndex) != 0;
                        FileEntity entity = new FileEntity(path, parentPath, displayName, mimeType, modified, size, isDirectory);
                        entity.id = cursor1.isNull(idIndex) ? null : cursor1.getLong(idIndex);
                        found = entity;
                    } else {
                        found = null;
                    }
                } finally {
                    cursor1.close();
                    // Releasing returns the statement to Room's pool, so a callable of this kind
                    // must not be called a second time.
                    this.statement.release();
                }

                return found;
        }
    }

    @Override
    public final void finalize() throws Throwable {
        // Only kind 0 releases the statement here, because call has already released it for every
        // other kind; those kinds just run the default finalizer.
        switch (kind) {
            case 0:
                // the list query keeps its statement until this callable is collected
                this.statement.release();
                return;
            default:
                super.finalize();
        }
    }
}
