/*
 * Wraps the Room statements for the upload queue. Inserts and deletes go through the adapters
 * built with kinds 1 and 2, and clearing goes through the shared ClearStatement. Each of these
 * runs synchronously in a transaction on the calling thread. getAll reads the whole table back
 * into MediaItems.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import me.mtel.disk.db.AppDatabase;

import model.MediaItem;

/** The camera upload queue (table "media_upload"): pictures wait here until the sync sends them. */
public final class UploadDao {
    public final RoomDatabase database;
    public final InsertAdapter insertAdapter;
    public final DeleteOrUpdateAdapter deleteAdapter;
    public final ClearStatement clearStatement;

    public UploadDao(AppDatabase database) {
        this.database = database;
        this.insertAdapter = new InsertAdapter(this, database, 1);
        // Kind 2 matches queued rows by uri only.
        this.deleteAdapter = new DeleteOrUpdateAdapter(this, database, 2);
        this.clearStatement = new ClearStatement(this, database, 1);
    }

    public final void insert(MediaItem item) {
        this.database.runInTransaction(() -> this.insertAdapter.insert(item));
    }

    public final void insertAll(List<MediaItem> items) {
        // The whole list is written in one transaction, so if one item fails, none of them is
        // stored.
        this.database.runInTransaction(() -> this.insertAdapter.insert(items));
    }

    public final void delete(MediaItem item) {
        this.database.runInTransaction(() -> { this.deleteAdapter.handle(item); });
    }

    public final void clear() {
        // This is Room's shared statement. Releasing it in finally returns it for reuse even when
        // the delete throws.
        SupportSQLiteStatement statement = this.clearStatement.acquire();
        try {
            this.database.runInTransaction(statement::executeUpdateDelete);
        } finally {
            this.clearStatement.release(statement);
        }
    }

    public final ArrayList<MediaItem> getAll() {
        // The query has no ORDER BY, so items come in whatever order SQLite returns.
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM media_upload", 0);
        Cursor cursor = this.database.query(statement);
        try {
            // Columns are looked up by name. A missing column throws IllegalArgumentException
            // before any row is read.
            int uri = CursorUtil.getColumnIndexOrThrow(cursor, "uri");
            int name = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int mimeType = CursorUtil.getColumnIndexOrThrow(cursor, "mimeType");
            ArrayList<MediaItem> items = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                items.add(new MediaItem(cursor.getString(uri), cursor.getString(name), cursor.getString(mimeType)));
            }
            return items;
        } finally {
            cursor.close();
            statement.release();
        }
    }
}
