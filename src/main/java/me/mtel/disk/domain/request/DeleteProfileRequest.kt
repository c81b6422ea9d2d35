/*
 * Moshi-serializable holder of one confirmed string, "1" unless given.
 */
package me.mtel.disk.domain.request

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DeleteProfileRequest(
    @Json(name = "confirmed") val confirmed: String = "1",
)
