package me.mtel.disk.domain.request;

import n4.c0_2;
import n4.l_2;
import n4.o;

import app.webdav.r_2;

import x4.p_2;

import y0.b_2;

public final class ChangePasswordRequestJsonAdapter extends l_2 {
    /**
     * f0 returns the index into this list (0 = "password"), so the branches in a must follow this
     * order.
     */
    public final r_2 options = r_2.j("password");
    public final l_2 stringAdapter;

    public ChangePasswordRequestJsonAdapter(c0_2 moshi) {
        b_2.d(moshi, "moshi");
        this.stringAdapter = moshi.a(String.class, p_2.k, "password");
    }

    @Override // n4.l_2
    public final Object a(o reader) {
        b_2.d(reader, "reader");
        reader.m();
        String str = null;
        while (reader.Y()) {
            int f0 = reader.f0(this.options);
            if (f0 == -1) {
                // Unknown name: skip it and its value.
                reader.g0();
                reader.h0();
            } else if (f0 == 0) {
                str = (String) this.stringAdapter.a(reader);
            }
        }
        reader.G();
        // A missing or null "password" is not rejected; the request is built with null, and a
        // repeated name keeps the last value.
        return new ChangePasswordRequest(str);
    }

    @Override // n4.l_2
    public final void c(n4.r_2 writer, Object changePasswordRequest) {
        ChangePasswordRequest request = (ChangePasswordRequest) changePasswordRequest;
        b_2.d(writer, "writer");
        // A null request throws below instead of writing anything.
        if (request != null) {
            writer.m();
            writer.X("password");
            this.stringAdapter.c(writer, request.password);
            writer.A();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public final String toString() {
        return "GeneratedJsonAdapter(ChangePasswordRequest)";
    }
}
