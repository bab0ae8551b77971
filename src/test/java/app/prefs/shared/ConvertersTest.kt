/*
 * Checks how the shared converters turn stored JSON text into response objects. Keys that are
 * absent take constructor defaults, null text gives null, and a sender without an id throws
 * JsonDataException.
 */
package app.prefs.shared

import com.quaranix.messenger.android.io.model.receive.ImageUrls
import com.quaranix.messenger.android.io.model.receive.LikeCountResponse
import com.quaranix.messenger.android.io.model.receive.PermissionsResponse
import com.quaranix.messenger.android.io.model.receive.SocialReactionCount
import com.squareup.moshi.JsonDataException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class ConvertersTest {
    private val converters = Converters()

    @Test
    fun storedJsonColumnsReadBackWithDefaultsForAbsentKeys() {
        // The JSON has only count and the reaction list, so the second and third values are the
        // defaults false and null. The extra "n" key is not part of the compared value.
        assertEquals(
            LikeCountResponse(3, false, null, listOf(SocialReactionCount("LIKE"))),
            converters.toLikeCountResponse("""{"count":3,"allReactionsByCount":[{"reactionType":"LIKE","n":1}]}"""),
        )
        val sender = converters.parseSender("""{"id":"s1","imageUrls":{"avatar":"a.png"},"senderIsPublic":true}""")!!
        // No second image URL is in the JSON, so it reads as null.
        assertEquals(ImageUrls("a.png", null), sender.imageUrls)
        assertEquals(true, sender.senderIsPublic)
        assertEquals(PermissionsResponse(like = true, report = false), converters.toPermissions("""{"like":true,"report":false}"""))
        // Null text gives a null result rather than an exception.
        assertNull(converters.parsePermissions(null))
    }

    @Test
    fun aSenderWithoutIdIsRejected() {
        assertThrows(JsonDataException::class.java) { converters.toSenderItemResponse("""{"displayName":"x"}""") }
    }
}
