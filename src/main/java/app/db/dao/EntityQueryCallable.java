package app.db.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;

import app.db.entity.FileEntity;

public final class EntityQueryCallable implements Callable {
    public final int kind;
    public final FileDao dao;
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
                Cursor cursor = this.dao.database.query(this.statement);

                ArrayList entities;
                try {
                    int i = CursorUtil.getColumnIndexOrThrow(cursor, "path");
                    int i1 = CursorUtil.getColumnIndexOrThrow(cursor, "parent_path");
                    int i2 = CursorUtil.getColumnIndexOrThrow(cursor, "display_name");
                    int i3 = CursorUtil.getColumnIndexOrThrow(cursor, "mime_type");
                    int i4 = CursorUtil.getColumnIndexOrThrow(cursor, "modified");
                    int i5 = CursorUtil.getColumnIndexOrThrow(cursor, "size");
                    int i6 = CursorUtil.getColumnIndexOrThrow(cursor, "is_directory");
                    int i7 = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    ArrayList arrayList = new ArrayList(cursor.getCount());

                    while(true) {
                        if (!cursor.moveToNext()) {
                            entities = arrayList;
                            break;
                        }

                        String string = cursor.isNull(i) ? null : cursor.getString(i);
                        String string1 = cursor.isNull(i1) ? null : cursor.getString(i1);
                        String string2 = cursor.isNull(i2) ? null : cursor.getString(i2);
                        String string3 = cursor.isNull(i3) ? null : cursor.getString(i3);
                        long long1 = cursor.getLong(i4);
                        long long2 = cursor.getLong(i5);
                        boolean boolean1 = cursor.getInt(i6) != 0;
                        FileEntity entity = new FileEntity(string, string1, string2, string3, long1, long2, boolean1);
                        entity.id = cursor.isNull(i7) ? null : cursor.getLong(i7);
                        arrayList.add(entity);
                    }
                } finally {
                    cursor.close();
                }
                return entities;
            default:
                Cursor cursor1 = this.dao.database.query(this.statement);

                try {
                    int i = CursorUtil.getColumnIndexOrThrow(cursor1, "path");
                    int i1 = CursorUtil.getColumnIndexOrThrow(cursor1, "parent_path");
                    int i2 = CursorUtil.getColumnIndexOrThrow(cursor1, "display_name");
                    int i3 = CursorUtil.getColumnIndexOrThrow(cursor1, "mime_type");
                    int i4 = CursorUtil.getColumnIndexOrThrow(cursor1, "modified");
                    int i5 = CursorUtil.getColumnIndexOrThrow(cursor1, "size");
                    int i6 = CursorUtil.getColumnIndexOrThrow(cursor1, "is_directory");
                    int i7 = CursorUtil.getColumnIndexOrThrow(cursor1, "id");
                    FileEntity first;
                    if (cursor1.moveToFirst()) {
                        String string = cursor1.isNull(i) ? null : cursor1.getString(i);
                        String string1 = cursor1.isNull(i1) ? null : cursor1.getString(i1);
                        String string2 = cursor1.isNull(i2) ? null : cursor1.getString(i2);
                        String string3 = cursor1.isNull(i3) ? null : cursor1.getString(i3);
                        long long1 = cursor1.getLong(i4);
                        long long2 = cursor1.getLong(i5);
                        boolean boolean1 = cursor1.getInt(i6) != 0;
                        FileEntity entity = new FileEntity(string, string1, string2, string3, long1, long2, boolean1);
                        entity.id = cursor1.isNull(i7) ? null : cursor1.getLong(i7);
                        first = entity;
                    } else {
                        first = null;
                    }

                    found = first;
                } finally {
                    cursor1.close();
                    this.statement.release();
                }

                return found;
        }
    }

    @Override
    public final void finalize() throws Throwable {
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
