package me.mtel.disk.domain;

import json.GenerateJsonAdapter;
import json.JsonName;

@GenerateJsonAdapter(generateAdapter = true)
public final class CodeReponse {
    public final String otp;

    /**
     * otp is null when the JSON has no "otp" key or its value is null.
     */
    public CodeReponse(@JsonName(name = "otp") String otp) {
        this.otp = otp;
    }
}
