/*
 * Maps QuotaData to and from a JSON object of four int fields, sharing a single int adapter
 * obtained from Moshi. While scanning names, fromJson stores each value in a nullable Integer.
 * After the object closes, it checks them in the order active, free, quota, usage and throws for
 * the first one missing. toJson writes the four fields in that same order.
 */
package me.mtel.disk.domain;

import java.io.IOException;

import com.squareup.moshi.Moshi;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.JsonAdapter;

import com.squareup.moshi.internal.Util;

import kotlin.jvm.internal.Intrinsics;

public final class QuotaDataJsonAdapter extends JsonAdapter {
    /**
     * The positions 0 to 3 in this list are the switch cases in fromJson, so the two must stay
     * aligned.
     */
    public final JsonReader.Options options = JsonReader.Options.of("active", "free", "quota", "usage");
    public final JsonAdapter intAdapter;

    public QuotaDataJsonAdapter(Moshi moshi) {
        Intrinsics.checkNotNullParameter(moshi, "moshi");
        intAdapter = moshi.adapter(int.class, Util.NO_ANNOTATIONS, "active");
    }

    @Override
    public final Object fromJson(JsonReader reader) throws IOException {
        Intrinsics.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Boxed values let null mean "key not seen yet", which is distinct from a real 0.
        Integer active = null;
        Integer free = null;
        Integer quota = null;
        Integer usage = null;

        while (reader.hasNext()) {
            int index = reader.selectName(options);

            switch (index) {
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    active = (Integer) intAdapter.fromJson(reader);
                    // An explicit JSON null fails immediately with unexpectedNull instead of
                    // reaching the missing-property checks below. Each field gets the same check.
                    if (active == null) {
                        throw Util.unexpectedNull("active", "active", reader);
                    }
                    break;
                case 1:
                    free = (Integer) intAdapter.fromJson(reader);
                    if (free == null) {
                        throw Util.unexpectedNull("free", "free", reader);
                    }
                    break;
                case 2:
                    quota = (Integer) intAdapter.fromJson(reader);
                    if (quota == null) {
                        throw Util.unexpectedNull("quota", "quota", reader);
                    }
                    break;
                case 3:
                    usage = (Integer) intAdapter.fromJson(reader);
                    if (usage == null) {
                        throw Util.unexpectedNull("usage", "usage", reader);
                    }
            }
        }

        reader.endObject();
        // Only the first absent field is reported. For example, {"active":1,"quota":3} passes
        // active and then throws missingProperty for "free", without mentioning "usage".
        if (active == null) {
            throw Util.missingProperty("active", "active", reader);
        } else {
            int activeValue = active;
            if (free == null) {
                throw Util.missingProperty("free", "free", reader);
            } else {
                int freeValue = free;
                if (quota == null) {
                    throw Util.missingProperty("quota", "quota", reader);
                } else {
                    int quotaValue = quota;
                    if (usage == null) {
                        throw Util.missingProperty("usage", "usage", reader);
                    } else {
                        int usageValue = usage;
                        return new QuotaData(activeValue, freeValue, quotaValue, usageValue);
                    }
                }
            }
        }
    }

    @Override
    public final void toJson(JsonWriter writer, Object obj) throws IOException {
        QuotaData value = (QuotaData) obj;
        Intrinsics.checkNotNullParameter(writer, "writer");
        // A null object is rejected here, so nullable values need the nullSafe wrapper.
        if (value == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("active");
        intAdapter.toJson(writer, value.active);
        writer.name("free");
        intAdapter.toJson(writer, value.free);
        writer.name("quota");
        intAdapter.toJson(writer, value.quota);
        writer.name("usage");
        intAdapter.toJson(writer, value.usage);
        writer.endObject();
    }

    @Override
    public final String toString() {
        // The capacity is 21 for "GeneratedJsonAdapter(", plus 9 for "QuotaData", plus 1 for ")",
        // making 31.
        return new StringBuilder(31).append("GeneratedJsonAdapter(").append("QuotaData").append(')').toString();
    }
}
