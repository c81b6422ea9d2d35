/*
 * Immutable pair of msisdn and SMS code; the code field maps to the all-lowercase JSON key
 * "smscode", not "smsCode".
 */
package me.mtel.disk.domain.request;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class ConfirmCodeRequest {
    public final String msisdn;
    public final String smsCode;

    public ConfirmCodeRequest(@Json(name = "msisdn") String msisdn, @Json(name = "smscode") String smsCode) {
        this.msisdn = msisdn;
        this.smsCode = smsCode;
    }
}
