package me.mtel.disk.domain.request;

import n4.c0_2;
import n4.l_2;
import n4.o;

import o4.e_2;

import app.webdav.r_2;

import x4.p_2;

import y0.b_2;

public final class SetModifiedTimeRequestJsonAdapter extends l_2 {
    /**
     * Index 0 is "path" and 1 is "unix_ts"; a below relies on this order.
     */
    public final r_2 options = r_2.j("path", "unix_ts");
    public final l_2 stringAdapter;
    public final l_2 longAdapter;

    public SetModifiedTimeRequestJsonAdapter(c0_2 moshi) {
        b_2.d(moshi, "moshi");
        this.stringAdapter = moshi.a(String.class, p_2.k, "path");
        // Long.TYPE asks for a primitive long adapter to match the long field.
        this.longAdapter = moshi.a(Long.TYPE, p_2.k, "unixTs");
    }

    @Override // n4.l_2
    public final Object a(o reader) {
        b_2.d(reader, "reader");
        reader.m();
        String str = null;
        Long l = null;
        while (reader.Y()) {
            int f0 = reader.f0(this.options);
            if (f0 == -1) {
                // Unknown name: skip it and its value.
                reader.g0();
                reader.h0();
            } else if (f0 != 0) {
                if (f0 == 1) {
                    l = (Long) this.longAdapter.a(reader);
                    // An explicit null fails immediately, before the object ends.
                    if (l == null) {
                        throw e_2.j("unixTs", "unix_ts", reader);
                    }
                }
            } else {
                str = (String) this.stringAdapter.a(reader);
                if (str == null) {
                    throw e_2.j("path", "path", reader);
                }
            }
        }
        reader.G();
        // Runs after the whole object is read. A field that never appeared fails here, with path
        // checked before unix_ts.
        if (str == null) {
            throw e_2.e("path", "path", reader);
        } else if (l != null) {
            return new SetModifiedTimeRequest(str, l.longValue());
        } else {
            throw e_2.e("unixTs", "unix_ts", reader);
        }
    }

    @Override // n4.l_2
    public final void c(n4.r_2 writer, Object setModifiedTimeRequest) {
        SetModifiedTimeRequest request = (SetModifiedTimeRequest) setModifiedTimeRequest;
        b_2.d(writer, "writer");
        if (request != null) {
            writer.m();
            writer.X("path");
            this.stringAdapter.c(writer, request.path);
            writer.X("unix_ts");
            // Boxed only for the adapter call; the field itself can never be null.
            this.longAdapter.c(writer, Long.valueOf(request.unixTs));
            writer.A();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public final String toString() {
        return "GeneratedJsonAdapter(SetModifiedTimeRequest)";
    }
}
