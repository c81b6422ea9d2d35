package me.mtel.disk.domain;

import app.webdav.WebDavClient;

import json.AdapterLookup;
import json.JsonInput;
import json.JsonOutput;
import json.ValueAdapter;

import errors.JsonErrors;

import annotations.Annotations;

import util.Checks;

/**
 * JSON adapter for QuotaData. All four keys are required and none may be null.
 */
public final class QuotaDataJsonAdapter extends ValueAdapter {
    /**
     * Order must match cases 0 to 3 below: active, free, quota, usage.
     */
    public final WebDavClient options = WebDavClient.fromPairs("active", "free", "quota", "usage");
    public final ValueAdapter intAdapter;

    public QuotaDataJsonAdapter(AdapterLookup moshi) {
        Checks.checkNotNullParameter(moshi, "moshi");
        // One int adapter is reused for all four fields.
        intAdapter = moshi.adapter(int.class, Annotations.NONE, "active");
    }

    @Override
    public final Object fromJson(JsonInput reader) {
        Checks.checkNotNullParameter(reader, "reader");
        reader.beginObject();
        // Boxed so that null means "key not seen yet". If a key repeats, the later value
        // overwrites the earlier one.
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
                    if (active == null) {
                        // An explicit JSON null gives an unexpectedNull error. This is separate
                        // from a key that is missing altogether.
                        throw JsonErrors.unexpectedNull("active", "active", reader);
                    }
                    break;
                case 1:
                    free = (Integer) intAdapter.fromJson(reader);
                    if (free == null) {
                        throw JsonErrors.unexpectedNull("free", "free", reader);
                    }
                    break;
                case 2:
                    quota = (Integer) intAdapter.fromJson(reader);
                    if (quota == null) {
                        throw JsonErrors.unexpectedNull("quota", "quota", reader);
                    }
                    break;
                case 3:
                    usage = (Integer) intAdapter.fromJson(reader);
                    if (usage == null) {
                        throw JsonErrors.unexpectedNull("usage", "usage", reader);
                    }
            }
        }

        // The whole object is consumed before missing keys are checked.
        reader.endObject();
        // Missing keys are checked in the order active, free, quota, usage, and only the first
        // missing one is reported.
        if (active == null) {
            throw JsonErrors.missingProperty("active", "active", reader);
        } else {
            int activeValue = active;
            if (free == null) {
                throw JsonErrors.missingProperty("free", "free", reader);
            } else {
                int freeValue = free;
                if (quota == null) {
                    throw JsonErrors.missingProperty("quota", "quota", reader);
                } else {
                    int quotaValue = quota;
                    if (usage == null) {
                        throw JsonErrors.missingProperty("usage", "usage", reader);
                    } else {
                        int usageValue = usage;
                        return new QuotaData(activeValue, freeValue, quotaValue, usageValue);
                    }
                }
            }
        }
    }

    @Override
    public final void toJson(JsonOutput writer, Object obj) {
        QuotaData value = (QuotaData) obj;
        Checks.checkNotNullParameter(writer, "writer");
        if (value == null) {
            throw new NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.");
        }
        writer.beginObject();
        writer.name("active");
        // All four fields are always written, zeros included.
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
        return new StringBuilder(31).append("GeneratedJsonAdapter(").append("QuotaData").append(')').toString();
    }
}
