package app.db.dao;

import app.room.m_2;

import f1.i_2;

import me.mtel.disk.db.AppDatabase;

import w5.FileEntity;
import w5.MediaItem;

public final class FileInsertAdapter extends m_2 {
    public final Object dao;
    public final int kind;

    public FileInsertAdapter(Object dao, AppDatabase db, int kind) {
        super(db);
        this.kind = kind;
        this.dao = dao;
    }

    @Override
    public final String b() {
        switch (kind) {
            case 0: return "INSERT OR REPLACE INTO `file` (`path`,`parent_path`,`display_name`,`mime_type`,`modified`,`size`,`is_directory`,`id`) VALUES (?,?,?,?,?,?,?,?)";
            default: return "INSERT OR REPLACE INTO `media_upload` (`uri`,`name`,`mimeType`) VALUES (?,?,?)";
        }
    }

    @Override
    public final void d(i_2 statement, Object value) {
        switch (this.kind) {
            case 0:
                FileEntity file = (FileEntity)value;
                if (file.path == null) {
                    statement.H(1);
                } else {
                    statement.s(1, file.path);
                }

                if (file.parentPath == null) {
                    statement.H(2);
                } else {
                    statement.s(2, file.parentPath);
                }

                if (file.displayName == null) {
                    statement.H(3);
                } else {
                    statement.s(3, file.displayName);
                }

                if (file.mimeType == null) {
                    statement.H(4);
                } else {
                    statement.s(4, file.mimeType);
                }

                statement.t(5, file.modified);
                statement.t(6, file.size);
                statement.t(7, (long)(file.isDirectory ? 1 : 0));
                if (file.id == null) {
                    statement.H(8);
                } else {
                    statement.t(8, (long)file.id.longValue());
                }
                return;
            default:
                MediaItem media = (MediaItem)value;
                if (media.uri == null) {
                    statement.H(1);
                } else {
                    statement.s(1, media.uri);
                }

                if (media.name == null) {
                    statement.H(2);
                } else {
                    statement.s(2, media.name);
                }

                if (media.mimeType == null) {
                    statement.H(3);
                } else {
                    statement.s(3, media.mimeType);
                }

        }
    }
}
