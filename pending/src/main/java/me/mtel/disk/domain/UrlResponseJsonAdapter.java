package me.mtel.disk.domain;

import app.webdav.WebDavClient;

import json.AdapterLookup;
import json.JsonInput;
import json.JsonOutput;
import json.ValueAdapter;

import annotations.Annotations;

import util.Checks;

/**
 * JSON adapter for UrlResponse with the single key "url".
 */
public final class UrlResponseJsonAdapter extends ValueAdapter {
    /**
     * Index 0 from selectName stands for "url".
     */
    public final WebDavClient options = WebDavClient.fromPairs("url");
    public final ValueAdapter stringAdapter;

    public UrlResponseJsonAdapter(AdapterLookup moshi) {
        Checks.checkNotNullParameter(moshi, "moshi");
        stringAdapter = moshi.adapter(String.class, Annotations.NONE, "url");
    }

    @Override
    public final Object fromJson(JsonInput reader) {
        Checks.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String url = null;

        while (reader.hasNext()) {
            switch (reader.selectName(options)) {
                // Unknown keys are skipped along with their values.
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    // There is no null or missing check, so url can stay null. If the key repeats,
                    // the last value wins.
                    url = (String) stringAdapter.fromJson(reader);
            }
        }

        reader.endObject();
        return new UrlResponse(url);
    }

    @Override
    public final void toJson(JsonOutput writer, Object obj) {
        UrlResponse value = (UrlResponse) obj;
        Checks.checkNotNullParameter(writer, "writer");
        // Only non-null values are accepted.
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
        // Capacity 33 is exact: 21 characters for "GeneratedJsonAdapter(", 11 for "UrlResponse"
        // and 1 for ')'.
        return new StringBuilder(33).append("GeneratedJsonAdapter(").append("UrlResponse").append(')').toString();
    }
}
