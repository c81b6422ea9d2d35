/*
 * Holds the "otp" string read from JSON by CodeReponseJsonAdapter. It may be null.
 */
package me.mtel.disk.domain;

import com.squareup.moshi.JsonClass;
import com.squareup.moshi.Json;

@JsonClass(generateAdapter = true)
public final class CodeReponse {
    public final String otp;

    public CodeReponse(@Json(name = "otp") String otp) {
        this.otp = otp;
    }
}
