/*
 * Checks that the Moshi adapters for several received models read only the keys they know, reject
 * a required value that is null or absent, and write back only their own fields. A second test
 * checks that target types map to and from server names. Both tests take their adapters from one
 * Moshi instance that has the target-type adapter registered.
 */
package com.quaranix.messenger.android.io.model.receive

import com.quaranix.messenger.android.io.adapter.TargetTypeEnumAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

class JsonAdaptersTest {
    /**
     * Registering TargetTypeEnumAdapter makes adapter(TargetTypeEnum::class.java) return it in
     * place of a default enum adapter.
     */
    private val moshi = Moshi.Builder().add(TargetTypeEnumAdapter()).build()

    @Test
    fun generatedAdaptersReadSkipUnknownKeysAndRejectMissingValues() {
        val leave = moshi.adapter(WebSocketChannelLeaveResponse::class.java)
        // The uid key is not part of the model and is skipped. Writing the model back shows that
        // only content is emitted.
        assertEquals(WebSocketChannelLeaveResponse("c1"), leave.fromJson("""{"uid":"u","content":"c1"}"""))
        assertEquals("""{"content":"c1"}""", leave.toJson(WebSocketChannelLeaveResponse("c1")))
        // A null content and a missing content both throw, so content is a required non-null
        // field.
        assertThrows(JsonDataException::class.java) { leave.fromJson("""{"content":null}""") }
        assertThrows(JsonDataException::class.java) { leave.fromJson("""{}""") }

        assertEquals(
            WebSocketChannelStatusUpdatedResponse(WebSocketChannelStatusUpdatedContentResponse("c1", 3L)),
            moshi.adapter(WebSocketChannelStatusUpdatedResponse::class.java)
                .fromJson("""{"route":"messaging","content":{"channelId":"c1","unreadCount":3}}"""),
        )

        val video = moshi.adapter(VideoWidgetSettingsResponse::class.java)
        assertEquals(
            VideoWidgetSettingsResponse(true, "https://v.example/1", null, null),
            video.fromJson("""{"_hideMobile":true,"_url":"https://v.example/1","title":null,"other":[1]}"""),
        )
    }

    @Test
    fun targetTypesUseServerNamesAndFallBackToBlogArticle() {
        val adapter = moshi.adapter(TargetTypeEnum::class.java)
        assertEquals(TargetTypeEnum.WIKI_ARTICLE, adapter.fromJson("\"wiki-article\""))
        // An unrecognised name such as poll reads as BLOG_ARTICLE instead of failing. A null
        // passed straight to the adapter gets the same result.
        assertEquals(TargetTypeEnum.BLOG_ARTICLE, adapter.fromJson("\"poll\""))
        assertEquals(TargetTypeEnum.BLOG_ARTICLE, TargetTypeEnumAdapter().fromJson(null))
        assertEquals("\"timeline-item\"", adapter.toJson(TargetTypeEnum.TIMELINE_ITEM))
    }
}
