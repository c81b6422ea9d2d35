/*
 * Four integer counters read by QuotaDataJsonAdapter from the JSON keys "active", "free", "quota"
 * and "usage". The adapter requires all four keys to be present and non-null.
 */
package me.mtel.disk.domain;

import com.squareup.moshi.JsonClass;
import com.squareup.moshi.Json;

@JsonClass(generateAdapter = true)
public final class QuotaData {
    public final int active;
    public final int free;
    public final int quota;
    public final int usage;

    public QuotaData(@Json(name = "active") int active, @Json(name = "free") int free, @Json(name = "quota") int quota, @Json(name = "usage") int usage) {
        this.active = active;
        this.free = free;
        this.quota = quota;
        this.usage = usage;
    }
}
