/*
 * Room's shared delete statements, reused through acquire and release. Kind 0 deletes a subtree of
 * file; any other kind empties the upload queue.
 */
package app.db.dao;

import androidx.room.SharedSQLiteStatement;

import me.mtel.disk.db.AppDatabase;

public final class ClearStatement extends SharedSQLiteStatement {
    public final Object dao;
    public final int kind;

    public ClearStatement(Object dao, AppDatabase db, int kind) {
        super(db);
        this.kind = kind;
        this.dao = dao;
    }

    @Override
    public final String createQuery() {
        switch (kind) {
            // Matches rows whose parent_path starts with the bound path. Binding "/a/" removes the
            // children of "/a/" and of "/a/b/", but not those of "/ab/".
            case 0: return "DELETE FROM file where instr(parent_path, ?) = 1";
            default: return "DELETE FROM media_upload";
        }
    }
}
