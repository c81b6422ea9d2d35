/*
 * Carries one "url" string read from JSON by UrlResponseJsonAdapter. It is null when the key is
 * absent.
 */
package me.mtel.disk.domain;

import com.squareup.moshi.JsonClass;
import com.squareup.moshi.Json;

@JsonClass(generateAdapter = true)
public final class UrlResponse {
    public final String url;

    public UrlResponse(@Json(name = "url") String url) {
        this.url = url;
    }
}
