package app.db.dao;

import app.room.m_2;

import f1.i_2;

import me.mtel.disk.db.AppDatabase;

import w5.FileEntity;
import w5.MediaItem;

public final class FileUpdateDeleteAdapter extends m_2 {
    public final int kind;
    public final Object dao;

    public FileUpdateDeleteAdapter(Object dao, AppDatabase db, int kind) {
        super(db);
        this.kind = kind;
        this.dao = dao;
    }

    @Override
    public final String b() {
        switch (kind) {
            case 0:
                return "DELETE FROM `file` WHERE `id` = ?";
            case 1:
                return "UPDATE OR ABORT `file` SET `path` = ?,`parent_path` = ?,`display_name` = ?,`mime_type` = ?,`modified` = ?,`size` = ?,`is_directory` = ?,`id` = ? WHERE `id` = ?";
            default:
                return "DELETE FROM `media_upload` WHERE `uri` = ?";
        }
    }

    @Override
    public final void d(i_2 statement, Object value) {
        switch (this.kind) {
            case 0:
                bindEntity(statement, (FileEntity)value);
                break;
            case 1:
                bindEntity(statement, (FileEntity)value);
                break;
            default:
                MediaItem media = (MediaItem)value;
                if (media.uri == null) {
                    statement.H(1);
                } else {
                    statement.s(1, media.uri);
                }

        }
    }

    public final void bindEntity(i_2 statement, FileEntity entity) {
        switch (kind) {
            case 0:
                if (entity.id == null) {
                    statement.H(1);
                } else {
                    statement.t(1, (long)entity.id.longValue());
                }
                break;
            default:
                if (entity.path == null) {
                    statement.H(1);
                } else {
                    statement.s(1, entity.path);
                }

                if (entity.parentPath == null) {
                    statement.H(2);
                } else {
                    statement.s(2, entity.parentPath);
                }

                if (entity.displayName == null) {
                    statement.H(3);
                } else {
                    statement.s(3, entity.displayName);
                }

                if (entity.mimeType == null) {
                    statement.H(4);
                } else {
                    statement.s(4, entity.mimeType);
                }

                statement.t(5, entity.modified);
                statement.t(6, entity.size);
                statement.t(7, (long)(entity.isDirectory ? 1 : 0));
                if (entity.id == null) {
                    statement.H(8);
                } else {
                    statement.t(8, (long)entity.id.longValue());
                }

                // the id is bound a second time for the WHERE clause
                if (entity.id == null) {
                    statement.H(9);
                } else {
                    statement.t(9, (long)entity.id.longValue());
                }
        }
    }
}
