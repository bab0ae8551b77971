/*
 * Parses chat socket frames with a plain Moshi and turns their content into stored rows. It covers
 * notifications, updated channels, preview status, and new messages with their contact and
 * attachments. Each test also shows which parts of a frame may be missing and come through as
 * null, and which missing parts cause a JsonDataException.
 */
package com.quaranix.messenger.android.io.model.receive

import com.quaranix.messenger.android.io.persistence.data.ChannelType
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import entity.Notification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test

class ChatSocketJsonTest {
    private val moshi = Moshi.Builder().build()

    @Test
    fun notificationFrameBecomesTheStoredNotification() {
        // The extra key inside the notification is skipped when parsing.
        val frame = moshi.adapter(WebSocketNotificationResponse::class.java).fromJson(
            """{"route":"notification","content":{"notification":{"id":"n1","created":90000000,"typeName":"like",""" +
                """"messageArguments":{"user":"Ann"},"target":{"id":"t1","name":"timeline-item"},"extra":1}}}"""
        )!!
        // Fields absent from the frame come through as null or false in the Notification, and
        // created is kept as a Long.
        assertEquals(
            Notification("n1", null, null, mapOf("user" to "Ann"), null, false, false, 90000000L, null, "like", null,
                NotificationTargetResponse("t1", "timeline-item")),
            frame.content.notification!!.toNotification(),
        )
        // A content object with no notification gives a null notification rather than an error.
        assertNull(moshi.adapter(WebSocketNotificationResponse::class.java).fromJson("""{"content":{}}""")!!.content.notification)
        // A notification with only an id is rejected, so some of its other fields are required.
        assertThrows(JsonDataException::class.java) {
            moshi.adapter(WebSocketNotificationResponse::class.java).fromJson("""{"content":{"notification":{"id":"n1"}}}""")
        }
    }

    @Test
    fun channelUpdatedFrameNeedsItsChannelAndPreviewStatusMayBeMissing() {
        val updated = moshi.adapter(WebSocketChannelUpdatedResponse::class.java).fromJson(
            """{"content":{"messageChannel":{"id":"c1","type":"GROUP","name":"Team","updatedId":7,""" +
                """"lastMessage":{"id":"m1","created":5},"members":[{"contact":{"id":"u1"},"isAdmin":true,"unreadCount":3}]}}}"""
        )!!
        // Absent member fields take their defaults, so only the contact, the admin flag and the
        // unread count are given.
        val member = ChannelMemberResponse(ContactResponse("u1"), isAdmin = true, unreadCount = 3L)
        // messageChannel fills channelResponse; keys not in the frame stay null, and updatedId is
        // read as a Long.
        assertEquals(
            ChannelResponse("c1", ChannelType.GROUP, "Team", null, null, 7L, MessageResponse("m1", created = 5L), listOf(member)),
            updated.channelResponse,
        )
        // Unlike the preview frame below, this frame fails when messageChannel is absent.
        assertThrows(JsonDataException::class.java) {
            moshi.adapter(WebSocketChannelUpdatedResponse::class.java).fromJson("""{"content":{}}""")
        }

        val preview = moshi.adapter(WebSocketPreviewStatusResponse::class.java)
        assertEquals(PreviewStatus.SUCCESS, preview.fromJson("""{"content":{"status":"SUCCESS"}}""")!!.content!!.status)
        // A preview frame without content is still accepted, with null content.
        assertNull(preview.fromJson("""{"route":"preview"}""")!!.content)
    }

    @Test
    fun messageCreatedFrameGivesMessageContactAndAttachmentRows() {
        val content = moshi.adapter(WebSocketMessageCreatedResponse::class.java).fromJson(
            """{"route":"messaging","event":"NEW_MESSAGE","content":{"id":"m1","channelId":"c1","message":"Hi","created":5,""" +
                """"updatedId":2,"contact":{"id":"u1","displayName":"Ann","imageUrls":{"avatar":"a.png"},"hasMessagingPermission":true},""" +
                """"attachments":[{"id":"f1","name":"a.pdf","contentType":"application/pdf","length":10,"path":"/web/files/f1","storage":"LOCAL_FILE_LIBRARY"},""" +
                """{"id":"f2","storage":"ELSEWHERE"}]}}"""
        )!!.content!!
        val message = content.toMessage()
        // The server id doubles as the local id, and contact holds the contact's id.
        assertEquals(listOf("m1", "m1", "c1", "Hi", "u1"), listOf(message.id, message.serverId, message.channelId, message.message, message.contact))
        assertEquals(true, message.hasAttachments)
        val contact = content.contactResponse!!.toContact()
        // The avatar comes from imageUrls.avatar.
        assertEquals(listOf("u1", "Ann", "a.png"), listOf(contact.id, contact.displayName, contact.avatar))
        assertEquals(true, contact.hasMessagingPermission)
        // The channel id is passed in from the message content, since the attachment JSON carries
        // none.
        val attachment = content.attachmentResponse!![0].toAttachment(content.channelId)
        // The server id is the attachment's path, while the id and the file id are both its own
        // id.
        assertEquals(listOf("f1", "/web/files/f1", "f1", "c1", "application/pdf"),
            listOf(attachment.id, attachment.serverId, attachment.fileId, attachment.channelId, attachment.contentType))
        assertEquals(10L, attachment.length)
        // The server's own library is downloaded; a storage the app does not know is an external one.
        assertEquals(listOf(true, false), content.attachmentResponse!!.map { it.toAttachment("c1").needsDownload() })
        assertEquals("UNKNOWN", content.attachmentResponse!![1].toAttachment("c1").storage)
        // A frame with no content parses, with null content.
        assertNull(moshi.adapter(WebSocketMessageCreatedResponse::class.java).fromJson("""{"route":"messaging"}""")!!.content)
    }
}
