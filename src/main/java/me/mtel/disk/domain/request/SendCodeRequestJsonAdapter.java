/*
 * Reads and writes SendCodeRequest as a JSON object with keys "msisdn" and "platform". fromJson
 * matches each name against options, stores the value in the local variable for that index, and
 * builds the request once the object closes. toJson writes both keys in the same order. One string
 * adapter from Moshi serves both fields. Neither key is required, so a missing key leaves that
 * field null.
 */
package me.mtel.disk.domain.request;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import com.squareup.moshi.internal.Util;

import kotlin.jvm.internal.Intrinsics;

public final class SendCodeRequestJsonAdapter extends JsonAdapter {
    /**
     * index is the position here: 0 is msisdn and 1 is platform. Keep this order in step with the
     * branches in fromJson.
     */
    public final JsonReader.Options options = JsonReader.Options.of("msisdn", "platform");
    public final JsonAdapter stringAdapter;

    public SendCodeRequestJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // Looked up once and shared by both fields; the "msisdn" argument only names the lookup,
        // and the same adapter also handles platform.
        this.stringAdapter = moshi.adapter(String.class, Util.NO_ANNOTATIONS, "msisdn");
    }

    @Override
    public final Object fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String msisdn = null;
        String platform = null;
        // Keys may arrive in any order, and a repeated key overwrites the value read earlier.
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index == -1) {
                // Unknown name: skip it and its value.
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                msisdn = (String) this.stringAdapter.fromJson(reader);
            } else if (index == 1) {
                platform = (String) this.stringAdapter.fromJson(reader);
            }
        }
        reader.endObject();
        // Built only after the whole object is consumed, so each field holds the last value seen
        // for its key, or null.
        return new SendCodeRequest(msisdn, platform);
    }

    @Override
    public final void toJson(JsonWriter writer, Object sendCodeRequest) throws IOException {
        SendCodeRequest request = (SendCodeRequest) sendCodeRequest;
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null request throws here instead of producing JSON null.
        if (request != null) {
            writer.beginObject();
            writer.name("msisdn");
            this.stringAdapter.toJson(writer, request.msisdn);
            writer.name("platform");
            this.stringAdapter.toJson(writer, request.platform);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public final String toString() {
        return "GeneratedJsonAdapter(SendCodeRequest)";
    }
}
