/*
 * Converts between UrlResponse and a JSON object with a single "url" string, using Moshi's String
 * adapter for the value. fromJson walks all names, keeps the "url" value and skips the rest
 * without checking that "url" was present. toJson writes only that field.
 */
package me.mtel.disk.domain;

import java.io.IOException;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.JsonAdapter;

import com.squareup.moshi.internal.Util;

import kotlin.jvm.internal.Intrinsics;

public final class UrlResponseJsonAdapter extends JsonAdapter {
    /**
     * selectName returns 0 for "url" and -1 for any other name.
     */
    public final JsonReader.Options options = JsonReader.Options.of("url");
    public final JsonAdapter stringAdapter;

    public UrlResponseJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        stringAdapter = moshi.adapter(String.class, Util.NO_ANNOTATIONS, "url");
    }

    @Override
    public final Object fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Remains null if "url" never appears in the object.
        String url = null;

        while (reader.hasNext()) {
            switch (reader.selectName(options)) {
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    // A repeated "url" key overwrites the earlier value, so the last one read is
                    // kept.
                    url = (String) stringAdapter.fromJson(reader);
            }
        }

        reader.endObject();
        return new UrlResponse(url);
    }

    @Override
    public final void toJson(JsonWriter writer, Object obj) throws IOException {
        UrlResponse value = (UrlResponse) obj;
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null object is rejected here, so nullable values need the nullSafe wrapper.
        if (value == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("url");
        stringAdapter.toJson(writer, value.url);
        writer.endObject();
    }

    @Override
    public final String toString() {
        // The capacity is 21 for "GeneratedJsonAdapter(", plus 11 for "UrlResponse", plus 1 for
        // ")", making 33.
        return new StringBuilder(33).append("GeneratedJsonAdapter(").append("UrlResponse").append(')').toString();
    }
}
