/*
 * Reads and writes SetModifiedTimeRequest as a JSON object whose keys "path" and "unix_ts" are
 * both required. fromJson reads each known key through its own adapter and rejects an explicit
 * JSON null at once. After the object closes, it throws if either key never appeared, and only
 * then builds the request. toJson writes path first, then the timestamp boxed for the long
 * adapter.
 */
package me.mtel.disk.domain.request;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

import com.squareup.moshi.internal.Util;

import kotlin.jvm.internal.Intrinsics;

public final class SetModifiedTimeRequestJsonAdapter extends JsonAdapter {
    /**
     * Index 0 is "path" and 1 is "unix_ts"; fromJson below relies on this order.
     */
    public final JsonReader.Options options = JsonReader.Options.of("path", "unix_ts");
    public final JsonAdapter stringAdapter;
    public final JsonAdapter longAdapter;

    public SetModifiedTimeRequestJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        this.stringAdapter = moshi.adapter(String.class, Util.NO_ANNOTATIONS, "path");
        // Long.TYPE asks Moshi for the primitive long adapter, whose values come back boxed as
        // Long.
        this.longAdapter = moshi.adapter(Long.TYPE, Util.NO_ANNOTATIONS, "unixTs");
    }

    @Override
    public final Object fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String path = null;
        // Boxed so that null can mean "not seen yet", which the checks after endObject rely on.
        Long unixTs = null;
        while (reader.hasNext()) {
            int index = reader.selectName(this.options);
            if (index == -1) {
                // Unknown name: skip it and its value.
                reader.skipName();
                reader.skipValue();
            } else if (index != 0) {
                if (index == 1) {
                    unixTs = (Long) this.longAdapter.fromJson(reader);
                    if (unixTs == null) {
                        // An explicit JSON null fails here with an unexpected-null error, while an
                        // absent key fails later with a missing-property error.
                        throw Util.unexpectedNull("unixTs", "unix_ts", reader);
                    }
                }
            } else {
                path = (String) this.stringAdapter.fromJson(reader);
                if (path == null) {
                    throw Util.unexpectedNull("path", "path", reader);
                }
            }
        }
        reader.endObject();
        // Path is checked before unixTs, so an object lacking both keys reports the missing path.
        if (path == null) {
            throw Util.missingProperty("path", "path", reader);
        } else if (unixTs != null) {
            return new SetModifiedTimeRequest(path, unixTs.longValue());
        } else {
            throw Util.missingProperty("unixTs", "unix_ts", reader);
        }
    }

    @Override
    public final void toJson(JsonWriter writer, Object setModifiedTimeRequest) throws IOException {
        SetModifiedTimeRequest request = (SetModifiedTimeRequest) setModifiedTimeRequest;
        Intrinsics.checkNotNullParameter(writer, "writer");
        if (request != null) {
            writer.beginObject();
            writer.name("path");
            this.stringAdapter.toJson(writer, request.path);
            writer.name("unix_ts");
            this.longAdapter.toJson(writer, Long.valueOf(request.unixTs));
            writer.endObject();
            return;
        }
        throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
    }

    @Override
    public final String toString() {
        return "GeneratedJsonAdapter(SetModifiedTimeRequest)";
    }
}
