/*
 * Converts between CodeReponse and a JSON object with a single "otp" string, delegating the value
 * itself to Moshi's String adapter. fromJson scans every name in the object, keeps the "otp" value
 * and skips everything else. toJson writes the one field back. Nothing checks that "otp" was
 * present.
 */
package me.mtel.disk.domain;

import java.io.IOException;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.JsonAdapter;

import com.squareup.moshi.internal.Util;

import kotlin.jvm.internal.Intrinsics;

public final class CodeReponseJsonAdapter extends JsonAdapter {
    /**
     * Precomputed name table: selectName returns 0 for "otp" and -1 for any other name.
     */
    public final JsonReader.Options options = JsonReader.Options.of("otp");
    public final JsonAdapter stringAdapter;

    public CodeReponseJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        stringAdapter = moshi.adapter(String.class, Util.NO_ANNOTATIONS, "otp");
    }

    @Override
    public final Object fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Stays null if the key never appears, because no missing-property check follows.
        String otp = null;

        while (reader.hasNext()) {
            switch (reader.selectName(options)) {
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    // A repeated key overwrites the earlier value: {"otp":"a","otp":"b"} yields
                    // "b".
                    otp = (String) stringAdapter.fromJson(reader);
            }
        }

        reader.endObject();
        return new CodeReponse(otp);
    }

    @Override
    public final void toJson(JsonWriter writer, Object obj) throws IOException {
        CodeReponse value = (CodeReponse) obj;
        Intrinsics.checkNotNullParameter(writer, "writer");

        // A null object is rejected here, so nullable values need the nullSafe wrapper.
        if (value == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }

        writer.beginObject();
        writer.name("otp");
        stringAdapter.toJson(writer, value.otp);
        writer.endObject();
    }

    @Override
    public final String toString() {
        // The capacity is the exact length: 21 for "GeneratedJsonAdapter(", plus 11 for the class
        // name, plus 1 for ")", makes 33.
        return new StringBuilder(33).append("GeneratedJsonAdapter(").append("CodeReponse").append(')').toString();
    }
}
