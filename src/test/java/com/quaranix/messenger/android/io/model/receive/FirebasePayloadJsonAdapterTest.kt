/*
 * Checks that FirebasePayload reads its event type and affected objects with a plain Moshi and
 * writes them back unchanged.
 */
package com.quaranix.messenger.android.io.model.receive

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class FirebasePayloadJsonAdapterTest {
    private val adapter = Moshi.Builder().build().adapter(FirebasePayload::class.java)

    @Test
    fun payloadsParseTheirEventTypeAndTargetParams() {
        val payload = adapter.fromJson(
            """{"eventType":"BLOG_EVENT_TYPE","affectedObjects":[{"params":{"id":"b1","appId":"a1"}}],"other":1}"""
        )!!

        assertEquals(EventType.BLOG_EVENT_TYPE, payload.eventType)
        // There is no target key in the JSON, so target stays null.
        assertEquals(null, payload.target)
        // Each affected object keeps its params as a string map; the extra "other" key is skipped.
        assertEquals(mapOf("id" to "b1", "appId" to "a1"), payload.affectedObjects!![0].params)
        assertEquals(payload, adapter.fromJson(adapter.toJson(payload)))
        // An event type not in EventType is rejected.
        assertThrows(JsonDataException::class.java) { adapter.fromJson("""{"eventType":"NO_SUCH_TYPE"}""") }
    }
}
