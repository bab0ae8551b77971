/*
 * Checks what MentionSuggestions does when a suggested contact is picked. The contact is stored in
 * an in-memory Room database, and the API is a proxy that fails on any call. A MentionPopup ties
 * the suggestions to an EditText. The executor and dispatcher run work at once, so each pick's
 * text change and its interaction count can be checked right after handle returns.
 */
package app.cache2

import android.content.Context
import android.widget.EditText
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.message.repository.ContactRepository
import app.prefs.shared.SharedPrefsStorage
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.FileAttachment
import com.bumptech.glide.Glide
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.squareup.moshi.Moshi
import imagecache.ImageLoader
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import oo.MentionPopup
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MentionSuggestionsTest {
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.inMemoryDatabaseBuilder(context, CoyoDatabase::class.java).allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    /**
     * Reads the contact's interactions column straight from SQL, the number each pick is expected
     * to raise by one.
     */
    private fun interactions(id: String): Long =
        db.openHelper.readableDatabase.query("SELECT interactions FROM contact WHERE id = ?", arrayOf(id))
            .use { it.moveToFirst(); it.getLong(0) }

    @Test
    fun aPickedContactReplacesTheTypedQueryAndCountsAnInteraction() {
        // Contact "7" named "Ann Lee"; "ann-lee" is the text a pick is expected to put after the
        // "@".
        val contact = CommunityFile(
            "7", 1L, null, null, "Ann Lee", true, false, null, null, null, null, null, null, null, null, null,
            null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
            false, "ann-lee", 0L, null, null, null, null, false,
        )
        db.contactDao().insertContact(contact)
        // Any call to the API throws, so a pick or search that reached the server would fail the
        // test.
        val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CoyoApiInterface::class.java)) { _, _, _ ->
            error("no server call expected")
        } as CoyoApiInterface
        val repository = ContactRepository(api).apply { contactDao = db.contactDao() }
        // createUnsafe skips the registry's main-thread checks. The owner stays in its initial
        // state and is never moved to another.
        val owner = object : LifecycleOwner { override val lifecycle = LifecycleRegistry.createUnsafe(this) }
        val prefs = SharedPrefsStorage(context.getSharedPreferences("mentions", Context.MODE_PRIVATE), context.resources, Moshi.Builder().build())
        // The executor runs each task at once and the dispatcher is Unconfined, so the pick's
        // database write is done before handle returns.
        val suggestions = MentionSuggestions(context, owner, { it.run() }, Dispatchers.Unconfined, db.contactDao(),
            repository, prefs, ImageLoader(context, Glide.with(context)) { it })
        val editText = EditText(context)
        // The popup attaches itself to the EditText and feeds typed text to the suggestions.
        MentionPopup(editText, suggestions)

        // "mail@x Hi " is 10 characters long. Inserting "@an" at 10 makes "mail@x Hi @an"; the
        // pick should replace only the last "@an", not the "@" inside "mail@x".
        editText.setText("mail@x Hi ")
        editText.setSelection(10)
        editText.text.insert(10, "@an")
        suggestions.handle(FileAttachment(contact))
        // The query is replaced by the contact's "@ann-lee" plus a trailing space.
        assertEquals("mail@x Hi @ann-lee ", editText.text.toString())
        // The first pick raises the contact's stored interactions from 0 to 1.
        assertEquals(1L, interactions("7"))

        // A trigger inside a word starts no query: the text stays, the pick is still counted.
        editText.setText("mail@x")
        editText.setSelection(6)
        suggestions.handle(FileAttachment(contact))
        assertEquals("mail@x", editText.text.toString())
        // The pick is still counted, raising interactions from 1 to 2.
        assertEquals(2L, interactions("7"))
    }
}
