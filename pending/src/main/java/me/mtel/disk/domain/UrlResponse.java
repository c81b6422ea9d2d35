package me.mtel.disk.domain;

import json.GenerateJsonAdapter;
import json.JsonName;

@GenerateJsonAdapter(generateAdapter = true)
public final class UrlResponse {
    public final String url;

    /**
     * url is null when the JSON has no "url" key or its value is null.
     */
    public UrlResponse(@JsonName(name = "url") String url) {
        this.url = url;
    }
}
