/*
 * Immutable pair of msisdn and platform strings, mapped to the JSON keys "msisdn" and "platform"
 * of the same names.
 */
package me.mtel.disk.domain.request;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonClass;

@JsonClass(generateAdapter = true)
public final class SendCodeRequest {
    public final String msisdn;
    public final String platform;

    public SendCodeRequest(@Json(name = "msisdn") String msisdn, @Json(name = "platform") String platform) {
        this.msisdn = msisdn;
        this.platform = platform;
    }
}
