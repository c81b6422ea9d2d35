/*
 * Immutable holder for one password string, read and written as a JSON object with a single
 * "password" key.
 */
package me.mtel.disk.domain.request;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class ChangePasswordRequest {
    public final String password;

    public ChangePasswordRequest(@Json(name = "password") String password) {
        this.password = password;
    }
}
