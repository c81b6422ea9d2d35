package me.mtel.disk.domain.request;

import n4.j_2;
import n4.m_2;

@m_2(generateAdapter = true)
public final class SendCodeRequest {
    public final String msisdn;
    public final String platform;

    /**
     * JSON names are "msisdn" and "platform"; either may be null when absent.
     */
    public SendCodeRequest(@j_2(name = "msisdn") String msisdn, @j_2(name = "platform") String platform) {
        this.msisdn = msisdn;
        this.platform = platform;
    }
}
