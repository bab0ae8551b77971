/*
 * Decodes a timeline item through TimelineItemResponseSerializer, checks the fields that were
 * filled with defaults, and encodes it again. Permissions must be written back under
 * "_permissions", while fields holding their defaults and the input's unknown key must be left
 * out. Decoding and re-encoding that output must give the same JSON object. A second test makes
 * sure input without "modified" fails to decode.
 */
package timeline.response

import kotlinx.serialization.MissingFieldException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class TimelineItemResponseSerializerTest {
    /**
     * The input's "unknown" key is read past and is not written back.
     */
    private val json = Json { ignoreUnknownKeys = true }

    @Test
    fun roundTripKeepsPermissionsUnderTheirKey() {
        val text = """{"modified":5,"itemType":"share","id":"i1","author":{"id":"a1","displayName":"Ada"},
            "recipients":[{"id":"g1"}],"typeName":"timeline-item","_permissions":{"edit":true,"delete":false},
            "subscriptionInfo":{"subscriptionId":"s1"},"relevantShare":{"id":"r1","author":{"id":"a2"}},
            "data":{"message":"Hi"},"unknown":1}"""
        val item = json.decodeFromString(TimelineItemResponseSerializer, text)

        assertEquals(true, item.permissions?.edit)
        // created is absent from the input and reads 0.
        assertEquals(0L, item.created)
        assertEquals("", item.remoteReference)
        assertEquals(false, item.reportThresholdExceeded)
        val written = json.parseToJsonElement(json.encodeToString(TimelineItemResponseSerializer, item)).jsonObject
        // The permissions object keeps the key "_permissions" and both of its flags, edit true and
        // delete false.
        assertEquals("""{"edit":true,"delete":false}""", written["_permissions"].toString())
        // Defaults are left out: created 0, an empty remote reference, no report threshold
        assertTrue(listOf("created", "remoteReference", "reportThresholdExceeded", "unknown").none { it in written })
        val again = json.decodeFromString(TimelineItemResponseSerializer, written.toString())
        // The second encoding equals the first, so the round trip is stable.
        assertEquals(written, json.parseToJsonElement(json.encodeToString(TimelineItemResponseSerializer, again)) as JsonObject)
        // The nested relevantShare survives both passes with its id r1.
        assertEquals("r1", again.relevantShare?.id)
        assertNull(again.stickyExpiry)
    }

    /**
     * recipients is null and modified is missing; the absent modified field alone is what should
     * raise the exception.
     */
    @Test(expected = MissingFieldException::class)
    fun aMissingModifiedFails() {
        json.decodeFromString(TimelineItemResponseSerializer,
            """{"id":"i1","author":{"id":"a1"},"recipients":null,"typeName":"t","itemType":"post"}""")
    }
}
