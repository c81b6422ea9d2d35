package me.mtel.disk.domain.request;

import n4.j_2;
import n4.m_2;

@m_2(generateAdapter = true)
public final class ChangePasswordRequest {
    /**
     * Can be null: the adapter passes null when "password" is absent.
     */
    public final String password;

    public ChangePasswordRequest(@j_2(name = "password") String str) {
        this.password = str;
    }
}
