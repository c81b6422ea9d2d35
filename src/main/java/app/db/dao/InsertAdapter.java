/*
 * Room's insert statements for both tables, chosen by kind: 0 writes a file row and any other kind
 * writes an upload queue row. Both use INSERT OR REPLACE, so a row that hits a unique constraint
 * of an existing row replaces it instead of failing. bind fills the parameters in the order of the
 * column lists and binds NULL for each null text field. The dao field is not read here.
 */
package app.db.dao;

import androidx.room.EntityInsertionAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

import me.mtel.disk.db.AppDatabase;

import app.db.entity.FileEntity;
import model.MediaItem;

public final class InsertAdapter extends EntityInsertionAdapter<Object> {
    public final Object dao;
    public final int kind;

    public InsertAdapter(Object dao, AppDatabase db, int kind) {
        super(db);
        this.kind = kind;
        this.dao = dao;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0: return "INSERT OR REPLACE INTO `file` (`path`,`parent_path`,`display_name`,`mime_type`,`modified`,`size`,`is_directory`,`id`) VALUES (?,?,?,?,?,?,?,?)";
            default: return "INSERT OR REPLACE INTO `media_upload` (`uri`,`name`,`mimeType`) VALUES (?,?,?)";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        switch (this.kind) {
            case 0:
                FileEntity file = (FileEntity)value;
                if (file.path == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, file.path);
                }

                if (file.parentPath == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, file.parentPath);
                }

                if (file.displayName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, file.displayName);
                }

                if (file.mimeType == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, file.mimeType);
                }

                statement.bindLong(5, file.modified);
                statement.bindLong(6, file.size);
                // Uses the same 1 or 0 encoding for isDirectory as the update statement.
                statement.bindLong(7, file.isDirectory ? 1 : 0);
                if (file.id == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, file.id);
                }
                // return ends the file case; the media case is the last one, so nothing falls
                // through from it.
                return;
            default:
                // An upload row keeps uri, name and mimeType, the three columns that
                // UploadDao.getAll reads back.
                MediaItem media = (MediaItem)value;
                if (media.uri == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, media.uri);
                }

                if (media.name == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, media.name);
                }

                if (media.mimeType == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, media.mimeType);
                }

        }
    }
}
