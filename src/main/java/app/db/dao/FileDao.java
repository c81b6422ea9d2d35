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
    public final RoomDatabase database;
    public final InsertAdapter insertAdapter;
    public final DeleteOrUpdateAdapter deleteAdapter;
    public final DeleteOrUpdateAdapter updateAdapter;
    public final ClearStatement clearStatement;

    public FileDao(AppDatabase database) {
        this.database = database;
        this.insertAdapter = new InsertAdapter(this, database, 0);
        this.deleteAdapter = new DeleteOrUpdateAdapter(this, database, 0);
        this.updateAdapter = new DeleteOrUpdateAdapter(this, database, 1);
        this.clearStatement = new ClearStatement(this, database, 0);
    }

    // Reads an entity from a cursor in which any column may be missing.
    public static FileEntity readEntity(FileDao dao, Cursor cursor) {
        int columnIndex = cursor.getColumnIndex("path");
        int columnIndex1 = cursor.getColumnIndex("parent_path");
        int columnIndex2 = cursor.getColumnIndex("display_name");
        int columnIndex3 = cursor.getColumnIndex("mime_type");
        int columnIndex4 = cursor.getColumnIndex("modified");
        int columnIndex5 = cursor.getColumnIndex("size");
        int columnIndex6 = cursor.getColumnIndex("is_directory");
        int columnIndex7 = cursor.getColumnIndex("id");
        String string = columnIndex == -1 || cursor.isNull(columnIndex) ? null : cursor.getString(columnIndex);
        String string1 = columnIndex1 == -1 || cursor.isNull(columnIndex1) ? null : cursor.getString(columnIndex1);
        String string2 = columnIndex2 == -1 || cursor.isNull(columnIndex2) ? null : cursor.getString(columnIndex2);
        String string3 = columnIndex3 == -1 || cursor.isNull(columnIndex3) ? null : cursor.getString(columnIndex3);
        long long1 = columnIndex4 == -1 ? 0L : cursor.getLong(columnIndex4);
        long long2 = columnIndex5 == -1 ? 0L : cursor.getLong(columnIndex5);
        boolean boolean1 = columnIndex6 != -1 && cursor.getInt(columnIndex6) != 0;
        FileEntity entity = new FileEntity(string, string1, string2, string3, long1, long2, boolean1);
        if (columnIndex7 != -1) {
            entity.id = cursor.isNull(columnIndex7) ? null : Long.valueOf(cursor.getLong(columnIndex7));
        }
        return entity;
    }

    public final void insert(FileEntity file) {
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

    public final void deleteAll(List list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.deleteAdapter.handleMultiple(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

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
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT EXISTS(SELECT * FROM file where path = ?)", 1);
        if (path == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, path);
        }

        this.database.assertNotSuspendingTransaction();
        boolean existFile = false;
        Cursor query = this.database.query(statement);

        try {
            if (query.moveToFirst()) {
                existFile = query.getInt(0) != 0;
            }
        } finally {
            query.close();
            statement.release();
        }

        return existFile;
    }

    public final Object findByPath(String path, Continuation<? super FileEntity> continuation) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * FROM file where path = ? limit 1", 1);
        if (path == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, path);
        }
        CancellationSignal cancellationSignal = new CancellationSignal();
        EntityQueryCallable callable = new EntityQueryCallable(this, statement, 1);
        Object result;

        if (this.database.isOpen() && this.database.inTransaction()) {
            result = callable.call();
        } else {
            result = CoroutinesRoom.execute(this.database, false, cancellationSignal, callable, continuation);
        }

        return result;
    }

    public final ArrayList findChildren(String path) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * from file where parent_path = ?", 1);
        statement.bindString(1, path);

        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(statement);

        ArrayList result;
        try {
            int i = CursorUtil.getColumnIndexOrThrow(query, "path");
            int i1 = CursorUtil.getColumnIndexOrThrow(query, "parent_path");
            int i2 = CursorUtil.getColumnIndexOrThrow(query, "display_name");
            int i3 = CursorUtil.getColumnIndexOrThrow(query, "mime_type");
            int i4 = CursorUtil.getColumnIndexOrThrow(query, "modified");
            int i5 = CursorUtil.getColumnIndexOrThrow(query, "size");
            int i6 = CursorUtil.getColumnIndexOrThrow(query, "is_directory");
            int i7 = CursorUtil.getColumnIndexOrThrow(query, "id");
            ArrayList arrayList = new ArrayList(query.getCount());

            while(true) {
                if (!query.moveToNext()) {
                    result = arrayList;
                    break;
                }

                String string = query.isNull(i) ? null : query.getString(i);
                String string1 = query.isNull(i1) ? null : query.getString(i1);
                String string2 = query.isNull(i2) ? null : query.getString(i2);
                String string3 = query.isNull(i3) ? null : query.getString(i3);
                long long1 = query.getLong(i4);
                long long2 = query.getLong(i5);
                boolean boolean1 = query.getInt(i6) != 0;
                FileEntity entity = new FileEntity(string, string1, string2, string3, long1, long2, boolean1);
                entity.id = query.isNull(i7) ? null : query.getLong(i7);
                arrayList.add(entity);
            }
        } finally {
            query.close();
            statement.release();
        }

        return result;
    }

    public final ArrayList findDescendants(String path) {
        RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT * from file where instr(parent_path, ?) = 1", 1);
        if (path == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, path);
        }

        this.database.assertNotSuspendingTransaction();
        Cursor query = this.database.query(statement);

        ArrayList result;
        try {
            int i = CursorUtil.getColumnIndexOrThrow(query, "path");
            int i1 = CursorUtil.getColumnIndexOrThrow(query, "parent_path");
            int i2 = CursorUtil.getColumnIndexOrThrow(query, "display_name");
            int i3 = CursorUtil.getColumnIndexOrThrow(query, "mime_type");
            int i4 = CursorUtil.getColumnIndexOrThrow(query, "modified");
            int i5 = CursorUtil.getColumnIndexOrThrow(query, "size");
            int i6 = CursorUtil.getColumnIndexOrThrow(query, "is_directory");
            int i7 = CursorUtil.getColumnIndexOrThrow(query, "id");
            ArrayList arrayList = new ArrayList(query.getCount());

            while(true) {
                if (!query.moveToNext()) {
                    result = arrayList;
                    break;
                }

                String string = query.isNull(i) ? null : query.getString(i);
                String string1 = query.isNull(i1) ? null : query.getString(i1);
                String string2 = query.isNull(i2) ? null : query.getString(i2);
                String string3 = query.isNull(i3) ? null : query.getString(i3);
                long long1 = query.getLong(i4);
                long long2 = query.getLong(i5);
                boolean boolean1 = query.getInt(i6) != 0;
                FileEntity entity = new FileEntity(string, string1, string2, string3, long1, long2, boolean1);
                entity.id = query.isNull(i7) ? null : query.getLong(i7);
                arrayList.add(entity);
            }
        } finally {
            query.close();
            statement.release();
        }

        return result;
    }

    public final Flow queryEntities(SimpleSQLiteQuery query) {
        String[] tableNames = new String[]{"file"};
        DatabaseAction r = new DatabaseAction(this, query, 3);
        return CoroutinesRoom.createFlow(this.database, false, tableNames, r);
    }

    public final Flow queryFiles(String path, String sortType, String filter, boolean filterByDirectory) {
        Intrinsics.checkNotNullParameter(sortType, "order");
        SimpleSQLiteQuery query = null;
        if (filterByDirectory) {
            query = new SimpleSQLiteQuery("SELECT * from file where parent_path = ? and is_directory = 1 ORDER by " + sortType, new String[] { path });
        } else {
            boolean flag = filter == null || filter.length() == 0;
            if (!flag) {
                query = new SimpleSQLiteQuery("SELECT * from file where parent_path = ? and display_name like ('%' || ? || '%') ORDER by " + sortType, new String[] { path, filter });
            } else {
                query = new SimpleSQLiteQuery("SELECT * from file where parent_path = ? ORDER by " + sortType, new String[] { path });
            }
        }

        return queryEntities(query);
    }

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
