package me.mtel.disk.domain;

import app.webdav.WebDavClient;

import json.AdapterLookup;
import json.JsonInput;
import json.JsonOutput;
import json.ValueAdapter;

import annotations.Annotations;

import util.Checks;

/**
 * JSON adapter for CodeReponse with the single key "otp".
 */
public final class CodeReponseJsonAdapter extends ValueAdapter {
    /**
     * The position of each name here is the case number returned by selectName, so "otp" is 0.
     */
    public final WebDavClient options = WebDavClient.fromPairs("otp");
    public final ValueAdapter stringAdapter;

    public CodeReponseJsonAdapter(AdapterLookup moshi) {
        Checks.checkNotNullParameter(moshi, "moshi");
        stringAdapter = moshi.adapter(String.class, Annotations.NONE, "otp");
    }

    @Override
    public final Object fromJson(JsonInput reader) {
        Checks.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        String otp = null;

        while (reader.hasNext()) {
            switch (reader.selectName(options)) {
                // Unknown keys are skipped along with their values.
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    // There is no null or missing check, so otp can stay null. If the key repeats,
                    // the last value wins.
                    otp = (String) stringAdapter.fromJson(reader);
            }
        }

        reader.endObject();
        return new CodeReponse(otp);
    }

    @Override
    public final void toJson(JsonOutput writer, Object obj) {
        CodeReponse value = (CodeReponse) obj;
        Checks.checkNotNullParameter(writer, "writer");

        if (value == null) {
            // Only non-null values are accepted.
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }

        writer.beginObject();
        writer.name("otp");
        stringAdapter.toJson(writer, value.otp);
        writer.endObject();
    }

    @Override
    public final String toString() {
        // Capacity 33 is exact: 21 characters for "GeneratedJsonAdapter(", 11 for "CodeReponse"
        // and 1 for ')'.
        return new StringBuilder(33).append("GeneratedJsonAdapter(").append("CodeReponse").append(')').toString();
    }
}
