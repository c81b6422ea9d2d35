package me.mtel.disk.domain.request;

import n4.c0_2;
import n4.l_2;
import n4.o;

import app.webdav.r_2;

import x4.p_2;

import y0.b_2;

public final class SendCodeRequestJsonAdapter extends l_2 {
    /**
     * f0 returns the index here: 0 is msisdn and 1 is platform. Keep this order in step with the
     * branches in a.
     */
    public final r_2 options = r_2.j("msisdn", "platform");
    public final l_2 stringAdapter;

    public SendCodeRequestJsonAdapter(c0_2 moshi) {
        b_2.d(moshi, "moshi");
        // A single String adapter serves both fields.
        this.stringAdapter = moshi.a(String.class, p_2.k, "msisdn");
    }

    @Override // n4.l_2
    public final Object a(o reader) {
        b_2.d(reader, "reader");
        reader.m();
        String str = null;
        String str2 = null;
        while (reader.Y()) {
            int f0 = reader.f0(this.options);
            if (f0 == -1) {
                // Unknown name: skip it and its value.
                reader.g0();
                reader.h0();
            } else if (f0 == 0) {
                str = (String) this.stringAdapter.a(reader);
            } else if (f0 == 1) {
                str2 = (String) this.stringAdapter.a(reader);
            }
        }
        reader.G();
        // Absent fields stay null and nothing is rejected. A repeated name keeps its last value.
        return new SendCodeRequest(str, str2);
    }

    @Override // n4.l_2
    public final void c(n4.r_2 writer, Object sendCodeRequest) {
        SendCodeRequest request = (SendCodeRequest) sendCodeRequest;
        b_2.d(writer, "writer");
        // A null request throws below. Keys are written in this order.
        if (request != null) {
            writer.m();
            writer.X("msisdn");
            this.stringAdapter.c(writer, request.msisdn);
            writer.X("platform");
            this.stringAdapter.c(writer, request.platform);
            writer.A();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public final String toString() {
        return "GeneratedJsonAdapter(SendCodeRequest)";
    }
}
