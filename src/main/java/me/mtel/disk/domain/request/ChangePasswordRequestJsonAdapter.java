/*
 * Converts ChangePasswordRequest to and from a JSON object with the single key "password".
 * fromJson walks the object's names, matches each against options, and reads the matching value
 * through the shared string adapter. toJson writes the same key back out through that adapter. The
 * key is not required: if it is absent, the request is built with a null password.
 */
package me.mtel.disk.domain.request;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import com.squareup.moshi.internal.Util;

import kotlin.jvm.internal.Intrinsics;

public final class ChangePasswordRequestJsonAdapter extends JsonAdapter {
    /**
     * index is the position in this list (0 = "password"), so the cases in fromJson must follow this
     * order.
     */
    public final JsonReader.Options options = JsonReader.Options.of("password");
    public final JsonAdapter stringAdapter;

    public ChangePasswordRequestJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        // The adapter is looked up from the given Moshi instance, so the String handling
        // registered there applies to the password value.
        this.stringAdapter = moshi.adapter(String.class, Util.NO_ANNOTATIONS, "password");
    }

    @Override
    public final Object fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String password = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index == -1) {
                // Unknown name: skip it and its value.
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                // If "password" appears more than once, each read overwrites the previous one, so
                // the last occurrence wins.
                password = (String) this.stringAdapter.fromJson(reader);
            }
        }
        reader.endObject();
        return new ChangePasswordRequest(password);
    }

    @Override
    public final void toJson(JsonWriter writer, Object changePasswordRequest) throws IOException {
        ChangePasswordRequest request = (ChangePasswordRequest) changePasswordRequest;
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null request is refused instead of being written as JSON null; the thrown message
        // points callers who need nulls to nullSafe().
        if (request != null) {
            writer.beginObject();
            writer.name("password");
            this.stringAdapter.toJson(writer, request.password);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public final String toString() {
        return "GeneratedJsonAdapter(ChangePasswordRequest)";
    }
}
