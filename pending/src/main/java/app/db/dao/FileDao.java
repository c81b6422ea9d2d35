package app.db.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.room.f0_2;
import app.room.h0_2;
import app.room.j_2;
import app.room.k0_2;

import app.files.h_2;

import f1.i_2;

import java.util.ArrayList;
import java.util.List;

import me.mtel.disk.db.AppDatabase;

import n5.g1_2;
import n5.l0_2;
import n5.r_2;
import n5.w_2;

import w0.DatabaseAction;

import w5.FileEntity;

public final class FileDao {
    public final f0_2 database;
    public final FileInsertAdapter insertAdapter;
    public final FileUpdateDeleteAdapter deleteAdapter;
    public final FileUpdateDeleteAdapter updateAdapter;
    public final ClearFileStatement clearStatement;

    public FileDao(AppDatabase database) {
        this.database = database;
        this.insertAdapter = new FileInsertAdapter(this, database, 0);
        this.deleteAdapter = new FileUpdateDeleteAdapter(this, database, 0);
        this.updateAdapter = new FileUpdateDeleteAdapter(this, database, 1);
        this.clearStatement = new ClearFileStatement(this, database, 0);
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
        this.database.b();
        this.database.c();

        try {
            FileInsertAdapter adapter = this.insertAdapter;
            i_2 statement = adapter.a();
            try {
                adapter.d(statement, file);
                statement.Q();
            } finally {
                adapter.c(statement);
            }
            this.database.m();
        } finally {
            this.database.j();
        }

    }

    public final void deleteAll(List list) {
        this.database.b();
        this.database.c();

        try {
            this.deleteAdapter.e(list);
            this.database.m();
        } finally {
            this.database.j();
        }

    }

    public final void deleteByParentPath(String path) {
        this.database.b();
        i_2 statement = this.clearStatement.a();
        if (path == null) {
            statement.H(1);
        } else {
            statement.s(1, path);
        }

        this.database.c();

        try {
            statement.C();
            this.database.m();
        } finally {
            this.database.j();
            this.clearStatement.c(statement);
        }

    }

    public final boolean existsByPath(String path) {
        h0_2 statement = h0_2.A(1, "SELECT EXISTS(SELECT * FROM file where path = ?)");
        if (path == null) {
            statement.H(1);
        } else {
            statement.s(1, path);
        }

        this.database.b();
        boolean existFile = false;
        Cursor query = this.database.l(statement);

        try {
            if (query.moveToFirst()) {
                existFile = query.getInt(0) != 0;
            }
        } finally {
            query.close();
            statement.G();
        }

        return existFile;
    }

    public final Object findByPath(String path, h_2 continuation) {
        h0_2 statement = h0_2.A(1, "SELECT * FROM file where path = ? limit 1");
        if (path == null) {
            statement.H(1);
        } else {
            statement.s(1, path);
        }
        CancellationSignal cancellationSignal = new CancellationSignal();
        EntityQueryCallable callable = new EntityQueryCallable(this, statement, 1);
        Object result;

        if (this.database.k() && this.database.i()) {
            result = callable.call();
        } else {
            y4.i_2 context = continuation.l;
            y0.b_2.b(context);
            a6.c_2.q(context.X(k0_2.k));
            r_2 transactionDispatcher = com.bumptech.glide.c_2.n(this.database);
            n5.h_2 cancellableContinuation = new n5.h_2(1, z3.e_2.O(continuation));
            cancellableContinuation.q();
            g1_2 job = z3.e_2.W(l0_2.k, transactionDispatcher, new j_2(callable, cancellableContinuation, null), 2);
            cancellableContinuation.s(new b1.i_2(0, cancellationSignal, job));
            result = cancellableContinuation.p();
        }

        return result;
    }

    public final ArrayList findChildren(String path) {
        h0_2 statement = h0_2.A(1, "SELECT * from file where parent_path = ?");
        statement.s(1, path);

        this.database.b();
        Cursor query = this.database.l(statement);

        ArrayList result;
        try {
            int i = w_2.E(query, "path");
            int i1 = w_2.E(query, "parent_path");
            int i2 = w_2.E(query, "display_name");
            int i3 = w_2.E(query, "mime_type");
            int i4 = w_2.E(query, "modified");
            int i5 = w_2.E(query, "size");
            int i6 = w_2.E(query, "is_directory");
            int i7 = w_2.E(query, "id");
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
            statement.G();
        }

        return result;
    }

    public final ArrayList findDescendants(String path) {
        h0_2 statement = h0_2.A(1, "SELECT * from file where parent_path like (? || '%')");
        if (path == null) {
            statement.H(1);
        } else {
            statement.s(1, path);
        }

        this.database.b();
        Cursor query = this.database.l(statement);

        ArrayList result;
        try {
            int i = w_2.E(query, "path");
            int i1 = w_2.E(query, "parent_path");
            int i2 = w_2.E(query, "display_name");
            int i3 = w_2.E(query, "mime_type");
            int i4 = w_2.E(query, "modified");
            int i5 = w_2.E(query, "size");
            int i6 = w_2.E(query, "is_directory");
            int i7 = w_2.E(query, "id");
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
            statement.G();
        }

        return result;
    }

    public final q5.e_2 queryEntities(f1.a_2 query) {
        String[] tableNames = new String[]{"file"};
        DatabaseAction r = new DatabaseAction(this, query, 3);
        return w_2.z(this.database, tableNames, r);
    }

    public final q5.e_2 queryFiles(String path, String sortType, String filter, boolean filterByDirectory) {
        y0.b_2.d(sortType, "order");
        f1.a_2 query = null;
        if (filterByDirectory) {
            query = new f1.a_2("SELECT * from file where parent_path = ? and is_directory = 1 ORDER by " + sortType, new String[] { path });
        } else {
            boolean flag = filter == null || filter.length() == 0;
            if (!flag) {
                query = new f1.a_2("SELECT * from file where parent_path = ? and display_name like ('%' || ? || '%') ORDER by " + sortType, new String[] { path, filter });
            } else {
                query = new f1.a_2("SELECT * from file where parent_path = ? ORDER by " + sortType, new String[] { path });
            }
        }

        return queryEntities(query);
    }

    public final q5.e_2 queryImages(String parentPath, String order, String filter) {
        y0.b_2.d(parentPath, "parentPath");
        y0.b_2.d(order, "order");
        boolean noFilter = filter == null || filter.length() == 0;
        f1.a_2 query;
        if (noFilter) {
            query = new f1.a_2("SELECT * from file where parent_path = ? and mime_type like ('image%') ORDER by " + order, new String[]{parentPath});
        } else {
            query = new f1.a_2("SELECT * from file where parent_path = ? and display_name like ('%' || ? || '%') and mime_type like ('image%') ORDER by " + order, new String[]{parentPath, filter});
        }

        return queryEntities(query);
    }

}
