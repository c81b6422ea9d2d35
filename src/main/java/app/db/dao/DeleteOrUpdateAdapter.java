/*
 * Room's delete and update statements for both tables, chosen by kind. Kind 0 deletes a file row
 * by id, kind 1 rewrites every column of a file row by id, and any other kind deletes an upload
 * row by uri. Room calls createQuery once to compile the statement, then calls bind for each
 * entity it handles. bind passes file rows on to bindEntity, which reads kind again to choose
 * which parameters to fill. The dao field is not read here.
 */
package app.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;

import androidx.sqlite.db.SupportSQLiteStatement;

import me.mtel.disk.db.AppDatabase;

import app.db.entity.FileEntity;
import model.MediaItem;

public final class DeleteOrUpdateAdapter extends EntityDeletionOrUpdateAdapter<Object> {
    public final int kind;
    public final Object dao;

    public DeleteOrUpdateAdapter(Object dao, AppDatabase db, int kind) {
        super(db);
        this.kind = kind;
        this.dao = dao;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            case 0:
                return "DELETE FROM `file` WHERE `id` = ?";
            case 1:
                // Parameters 1 to 8 follow the column list and parameter 9 is the WHERE id. OR
                // ABORT makes a constraint conflict fail the statement and roll back that
                // statement's changes.
                return "UPDATE OR ABORT `file` SET `path` = ?,`parent_path` = ?,`display_name` = ?,`mime_type` = ?,`modified` = ?,`size` = ?,`is_directory` = ?,`id` = ? WHERE `id` = ?";
            default:
                return "DELETE FROM `media_upload` WHERE `uri` = ?";
        }
    }

    @Override
    public final void bind(SupportSQLiteStatement statement, Object value) {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 1 both bind a FileEntity; bindEntity tells them apart by kind.
                bindEntity(statement, (FileEntity)value);
                break;
            case 1:
                bindEntity(statement, (FileEntity)value);
                break;
            default:
                MediaItem media = (MediaItem)value;
                if (media.uri == null) {
                    // Only the uri is bound, so upload rows are matched by uri alone.
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, media.uri);
                }

        }
    }

    public final void bindEntity(SupportSQLiteStatement statement, FileEntity entity) {
        switch (kind) {
            case 0:
                // The delete binds only the id. A null id binds NULL, and WHERE id = NULL matches
                // no row, so nothing is deleted.
                if (entity.id == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindLong(1, entity.id);
                }
                break;
            default:
                if (entity.path == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.path);
                }

                if (entity.parentPath == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.parentPath);
                }

                if (entity.displayName == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.displayName);
                }

                if (entity.mimeType == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.mimeType);
                }

                // modified and size are primitives, so they have no null case. isDirectory is
                // stored as 1 or 0.
                statement.bindLong(5, entity.modified);
                statement.bindLong(6, entity.size);
                statement.bindLong(7, entity.isDirectory ? 1 : 0);
                if (entity.id == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindLong(8, entity.id);
                }

                // the id is bound a second time for the WHERE clause
                if (entity.id == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindLong(9, entity.id);
                }
        }
    }
}
