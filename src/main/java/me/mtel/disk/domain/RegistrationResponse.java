/*
 * Holds the app password that the server sends under "password_app". The Java field is named
 * passwordApp, so the adapter maps between the two names.
 */
package me.mtel.disk.domain;

import com.squareup.moshi.JsonClass;
import com.squareup.moshi.Json;

@JsonClass(generateAdapter = true)
public final class RegistrationResponse {
    public final String passwordApp;

    public RegistrationResponse(@Json(name = "password_app") String passwordApp) {
        this.passwordApp = passwordApp;
    }
}
