/*
 * Converts a RegisterDeviceRequest to and from a JSON object with the two string fields
 * "deviceName" and "token". Reading fills a local for each known name and skips all other names,
 * then throws JsonDataException if either field is absent or null. Writing puts out both fields in
 * a fixed order and refuses a null request.
 */
package com.quaranix.messenger.android.io.model.send

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class RegisterDeviceRequestJsonAdapter(moshi: Moshi) : JsonAdapter<RegisterDeviceRequest>() {
    /**
     * Index 0 is "deviceName" and index 1 is "token". selectName returns these positions, so the
     * when branches below depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("deviceName", "token")

    private val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java)

    override fun fromJson(reader: JsonReader): RegisterDeviceRequest {
        var deviceName: String? = null
        var token: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unknown entry such as "extra":1 in
                    // {"deviceName":"A","extra":1,"token":"t"} is dropped along with its value.
                    reader.skipName()
                    reader.skipValue()
                }
                // An explicit JSON null also leaves the local null, which the checks below reject.
                // A repeated key keeps the last value read.
                0 -> deviceName = stringAdapter.fromJson(reader)
                1 -> token = stringAdapter.fromJson(reader)
            }
        }
        reader.endObject()
        if (deviceName == null) throw JsonDataException("Required value 'deviceName' (JSON name 'deviceName') missing at ${reader.path}")
        if (token == null) throw JsonDataException("Required value 'token' (JSON name 'token') missing at ${reader.path}")
        return RegisterDeviceRequest(deviceName!!, token!!)
    }

    override fun toJson(writer: JsonWriter, value_: RegisterDeviceRequest?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("deviceName")
        stringAdapter.toJson(writer, value_.deviceName)
        writer.name("token")
        stringAdapter.toJson(writer, value_.token)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(RegisterDeviceRequest)"
}
