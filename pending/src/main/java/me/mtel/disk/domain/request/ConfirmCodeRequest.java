package me.mtel.disk.domain.request;

import n4.j_2;
import n4.m_2;

@m_2(generateAdapter = true)
public final class ConfirmCodeRequest {
    public final String msisdn;
    public final String smsCode;

    /**
     * JSON names are "msisdn" and "smscode"; either may be null when absent.
     */
    public ConfirmCodeRequest(@j_2(name = "msisdn") String msisdn, @j_2(name = "smscode") String smsCode) {
        this.msisdn = msisdn;
        this.smsCode = smsCode;
    }
}
