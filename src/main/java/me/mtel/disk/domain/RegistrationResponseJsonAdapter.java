/*
 * Reads and writes RegistrationResponse as a JSON object whose only recognised key is
 * "password_app", using Moshi's String adapter for the value. fromJson skips any other key and
 * leaves passwordApp null when the key is absent. toJson writes the value back under the JSON
 * name, not the Java field name.
 */
package me.mtel.disk.domain;

import java.io.IOException;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.JsonAdapter;

import com.squareup.moshi.internal.Util;

import kotlin.jvm.internal.Intrinsics;

public final class RegistrationResponseJsonAdapter extends JsonAdapter {
    /**
     * selectName returns 0 for "password_app" and -1 for everything else, including "passwordApp".
     */
    public final JsonReader.Options options = JsonReader.Options.of("password_app");
    public final JsonAdapter stringAdapter;

    public RegistrationResponseJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        stringAdapter = moshi.adapter(String.class, Util.NO_ANNOTATIONS, "passwordApp");
    }

    @Override
    public final Object fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();

        // Stays null if the key is absent, because nothing checks for it after the loop.
        String passwordApp = null;

        while (reader.hasNext()) {
            switch (reader.selectName(options)) {
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    // If the key repeats, the last value read wins.
                    passwordApp = (String) stringAdapter.fromJson(reader);
            }
        }

        reader.endObject();
        return new RegistrationResponse(passwordApp);
    }

    @Override
    public final void toJson(JsonWriter writer, Object obj) throws IOException {
        RegistrationResponse value = (RegistrationResponse) obj;
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (value == null) {
            // A null object is rejected here, so nullable values need the nullSafe wrapper.
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("password_app");
        stringAdapter.toJson(writer, value.passwordApp);
        writer.endObject();
    }

    @Override
    public final String toString() {
        // The capacity is 21 for "GeneratedJsonAdapter(", plus 20 for "RegistrationResponse", plus
        // 1 for ")", making 42.
        return new StringBuilder(42).append("GeneratedJsonAdapter(").append("RegistrationResponse").append(')').toString();
    }
}
