package me.mtel.disk.domain;

import app.webdav.WebDavClient;

import json.AdapterLookup;
import json.JsonInput;
import json.JsonOutput;
import json.ValueAdapter;

import annotations.Annotations;

import util.Checks;

/**
 * JSON adapter for RegistrationResponse. It reads and writes the key "password_app".
 */
public final class RegistrationResponseJsonAdapter extends ValueAdapter {
    /**
     * Index 0 from selectName stands for "password_app".
     */
    public final WebDavClient options = WebDavClient.fromPairs("password_app");
    public final ValueAdapter stringAdapter;

    public RegistrationResponseJsonAdapter(AdapterLookup moshi) {
        Checks.checkNotNullParameter(moshi, "moshi");
        // "passwordApp" is the property name given to the lookup, not the JSON key.
        stringAdapter = moshi.adapter(String.class, Annotations.NONE, "passwordApp");
    }

    @Override
    public final Object fromJson(JsonInput reader) {
        Checks.checkNotNullParameter(reader, "reader");
        reader.beginObject();

        String passwordApp = null;

        while (reader.hasNext()) {
            switch (reader.selectName(options)) {
                // Unknown keys are skipped along with their values.
                case -1:
                    reader.skipName();
                    reader.skipValue();
                    break;
                case 0:
                    // There is no null or missing check, so passwordApp can stay null. If the key
                    // repeats, the last value wins.
                    passwordApp = (String) stringAdapter.fromJson(reader);
            }
        }

        reader.endObject();
        return new RegistrationResponse(passwordApp);
    }

    @Override
    public final void toJson(JsonOutput writer, Object obj) {
        RegistrationResponse value = (RegistrationResponse) obj;
        Checks.checkNotNullParameter(writer, "writer");
        // Only non-null values are accepted.
        if (value == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("password_app");
        stringAdapter.toJson(writer, value.passwordApp);
        writer.endObject();
    }

    @Override
    public final String toString() {
        // Capacity 42 is exact: 21 characters for "GeneratedJsonAdapter(", 20 for
        // "RegistrationResponse" and 1 for ')'.
        return new StringBuilder(42).append("GeneratedJsonAdapter(").append("RegistrationResponse").append(')').toString();
    }
}
