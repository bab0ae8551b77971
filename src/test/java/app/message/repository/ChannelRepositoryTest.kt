/*
 * Tests ChannelRepository against an in-memory Room database and private shared preferences, with
 * the stored user id set to me, the member id the tests use. Channels are saved from response
 * objects and checked with raw SQL through rows(), which joins each row's columns with | and
 * writes SQL NULL as null. The tests cover replacing members on a second save, soft deletion, and
 * draft observation per channel.
 */
package app.message.repository

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.prefs.shared.SharedPrefsStorage
import com.quaranix.messenger.android.io.model.receive.ChannelMemberResponse
import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import com.quaranix.messenger.android.io.model.receive.ContactResponse
import com.quaranix.messenger.android.io.model.receive.MessageResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.data.ChannelType
import com.squareup.moshi.Moshi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sync.SyncMarkerDaoFactory
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ChannelRepositoryTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.inMemoryDatabaseBuilder(context, CoyoDatabase::class.java).allowMainThreadQueries().build()
    private val prefs = context.getSharedPreferences("channels", Context.MODE_PRIVATE)
    private val storage = SharedPrefsStorage(prefs, context.resources, Moshi.Builder().build()).apply { setUserId("me") }
    private val repository = ChannelRepository(db, SyncMarkerDaoFactory(prefs), storage, MessageRepository(db))

    @After
    fun close() = db.close()

    private fun rows(sql: String): List<String> = db.query(sql, null).use { c ->
        generateSequence { if (c.moveToNext()) (0 until c.columnCount).joinToString("|") { c.getString(it) ?: "null" } else null }.toList()
    }

    /**
     * Builds a member whose contact has its id as first name and messaging permission, with the
     * admin flag and unread count as given.
     */
    private fun member(id: String, admin: Boolean = false, unread: Long = 0L) =
        ChannelMemberResponse(ContactResponse(id, firstName = id, hasMessagingPermission = true), isAdmin = admin, unreadCount = unread)

    @Test
    fun savingAChannelAgainReplacesItsMembersAndKeepsKnownContacts() {
        // The INSERT runs through query, and reading count steps the cursor so the statement
        // actually executes.
        db.query("INSERT INTO contact (id, updatedId, firstName, email, active, follow, externalWorkspaceMember, interactions) VALUES ('ann', 1, 'Ann', 'ann@example.org', 1, 0, 0, 0)", null).use { it.count }
        val lastMessage = MessageResponse("m1", "c1", "hello", created = 5L, contactResponse = ContactResponse("ann", hasMessagingPermission = true))
        val saved = repository.saveChannels(listOf(
            ChannelResponse("c1", ChannelType.GROUP, "team", 1L, 2L, 3L, lastMessage, listOf(member("me", admin = true, unread = 4L), member("bob")))
        ))

        assertEquals("m1", saved.single().message)
        // The channel's message column holds the last message's id, and deleted starts at 0.
        assertEquals(listOf("c1|GROUP|m1|0"), rows("SELECT id, type, message, deleted FROM channel"))
        assertEquals(listOf("c1|bob|0", "c1|me|1"), rows("SELECT channelId, contactId, admin FROM channel_contact ORDER BY contactId"))
        // Member me's unread count of 4 lands in unread_message_count for that channel.
        assertEquals(listOf("4"), rows("SELECT count FROM unread_message_count WHERE channelId = 'c1' AND contactId = 'me'"))
        // The stored contact keeps its e-mail; only its messaging permission follows the response.
        assertEquals(listOf("ann@example.org|1"), rows("SELECT email, hasMessagingPermission FROM contact WHERE id = 'ann'"))

        // A second save with no last message and only me as member leaves bob out of
        // channel_contact, so saving replaces the member list rather than adding to it.
        repository.saveChannels(listOf(ChannelResponse("c1", ChannelType.GROUP, "team", 1L, 2L, 4L, null, listOf(member("me")))))
        assertEquals(listOf("c1|me"), rows("SELECT channelId, contactId FROM channel_contact"))
    }

    @Test
    fun deleteChannelMarksTheChannelDeleted() {
        repository.saveChannels(listOf(ChannelResponse("c1", ChannelType.SINGLE, null, 1L, 2L, 3L)))
        repository.deleteChannel("c1")
        // The channel row stays, and only its deleted flag becomes 1.
        assertEquals(listOf("1"), rows("SELECT deleted FROM channel WHERE id = 'c1'"))
    }

    @Test
    fun observeDraftEmitsTheSavedDraftOfThatChannelOnly() {
        // The c2 draft is saved before subscribing; comparing as a set tolerates repeated
        // emissions, and only hi may appear.
        repository.saveDraft("other", "c2")
        val drafts = repository.observeDraft("c1").test()
        repository.saveDraft("hi", "c1")
        // Waits up to 5000 ms for at least one emission.
        drafts.awaitCount(1, {}, 5000)
        assertEquals(setOf("hi"), drafts.values().toSet())
        drafts.dispose()
    }
}
