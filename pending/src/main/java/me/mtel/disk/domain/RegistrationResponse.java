package me.mtel.disk.domain;

import json.GenerateJsonAdapter;
import json.JsonName;

@GenerateJsonAdapter(generateAdapter = true)
public final class RegistrationResponse {
    public final String passwordApp;

    /**
     * The JSON key is "password_app". passwordApp is null when that key is absent or null.
     */
    public RegistrationResponse(@JsonName(name = "password_app") String passwordApp) {
        this.passwordApp = passwordApp;
    }
}
