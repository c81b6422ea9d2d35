/*
 * Immutable holder for one path string, mapped to the JSON key "path".
 */
package me.mtel.disk.domain.request;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class ShareRequest {
    public final String path;

    public ShareRequest(@Json(name = "path") String path) {
        this.path = path;
    }
}
