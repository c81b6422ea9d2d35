package me.mtel.disk.domain.request;

import n4.j_2;
import n4.m_2;

@m_2(generateAdapter = true)
public final class ShareRequest {
    public final String path;

    /**
     * path may be null when "path" is absent from the JSON.
     */
    public ShareRequest(@j_2(name = "path") String str) {
        this.path = str;
    }
}
