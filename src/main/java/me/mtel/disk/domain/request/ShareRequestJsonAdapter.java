/*
 * Converts ShareRequest to and from a JSON object with the single key "path". fromJson scans every
 * name, reads the "path" value through a string adapter from Moshi, and skips anything else. It
 * builds the request after the object closes, and toJson writes the one key. Path is optional
 * here: if the key is absent, the request carries a null path.
 */
package me.mtel.disk.domain.request;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import com.squareup.moshi.internal.Util;

import kotlin.jvm.internal.Intrinsics;

public final class ShareRequestJsonAdapter extends JsonAdapter {
    /**
     * index is the position in this list; 0 is "path".
     */
    public final JsonReader.Options options = JsonReader.Options.of("path");
    public final JsonAdapter stringAdapter;

    public ShareRequestJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        this.stringAdapter = moshi.adapter(String.class, Util.NO_ANNOTATIONS, "path");
    }

    @Override
    public final Object fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String path = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index == -1) {
                // Unknown name: skip it and its value.
                reader.skipName();
                reader.skipValue();
            } else if (index == 0) {
                // A repeated "path" key overwrites the earlier value, so the last one wins.
                path = (String) this.stringAdapter.fromJson(reader);
            }
        }
        reader.endObject();
        return new ShareRequest(path);
    }

    @Override
    public final void toJson(JsonWriter writer, Object shareRequest) throws IOException {
        ShareRequest request = (ShareRequest) shareRequest;
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null request throws here rather than being written as JSON null.
        if (request != null) {
            writer.beginObject();
            writer.name("path");
            this.stringAdapter.toJson(writer, request.path);
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public final String toString() {
        return "GeneratedJsonAdapter(ShareRequest)";
    }
}
