/*
 * Converts DeleteProfileRequest to and from JSON with Moshi. While reading, a bit mask records
 * whether confirmed was present. If it was, the ordinary constructor is called. If not, a
 * reflected synthetic constructor receives the mask and applies the Kotlin default. Writing always
 * emits confirmed.
 */
package me.mtel.disk.domain.request

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class DeleteProfileRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<DeleteProfileRequest>() {
    /**
     * Gives "confirmed" index 0 for selectName; any other name yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("confirmed")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "confirmed")

    @Volatile
    private var constructorRef: Constructor<DeleteProfileRequest>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("DeleteProfileRequest").append(')')
    }

    override fun fromJson(reader: JsonReader): DeleteProfileRequest {
        var confirmed: String? = null
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    confirmed = stringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected rather than replaced by the default.
                    if (confirmed == null) throw Util.unexpectedNull("confirmed", "confirmed",
                            reader)

                    // $mask looks like: 0xFFFFFFFE
                    mask0 = mask0 and 0x1.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"confirmed":"0"} clears bit 0, so the direct constructor is used. {}
        // leaves mask0 at -1, so the reflective path runs and the set bit makes the constructor
        // use "1".
        return if (mask0 == 0x1.inv()) {
            DeleteProfileRequest(
                confirmed = confirmed as String
            )
        } else {
            val localConstructorRef = this.constructorRef
                    ?: DeleteProfileRequest::class.java.getDeclaredConstructor(String::class.java,
                            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                            this.constructorRef = it}

            return localConstructorRef.newInstance(
                confirmed,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: DeleteProfileRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("confirmed")
        stringAdapter.toJson(writer, value_.confirmed)
        writer.endObject()
    }
}
