/*
 * Checks ContactsViewModel's search against an in-memory Room database: search(term) feeds
 * searchResults, a paged list of contacts. The tests cover how whitespace-separated terms match
 * contact fields, a term that holds quotes, the excludeCurrentUser flag, and loading in pages of
 * 80. The API is a proxy that throws on any call, so a server request during a search fails the
 * test.
 */
package contacts

import android.content.Context
import androidx.arch.core.executor.testing.InstantTaskExecutorRule
import androidx.paging.PagedList
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import androidx.lifecycle.MutableLiveData
import app.prefs.shared.SharedPrefsStorage
import app.timeline.tracking.CommunityFile
import app.timeline.tracking.FileAttachment
import com.quaranix.messenger.android.io.api.CoyoApiInterface
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.squareup.moshi.Moshi
import errors.ErrorHandler
import interactor.ColleagueLoader
import io.reactivex.rxjava3.schedulers.Schedulers
import java.lang.reflect.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class ContactsViewModelTest {
    @get:Rule
    val instant = InstantTaskExecutorRule()

    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val db = Room.inMemoryDatabaseBuilder(context, CoyoDatabase::class.java).allowMainThreadQueries().build()
    private val prefs = SharedPrefsStorage(context.getSharedPreferences("contacts", Context.MODE_PRIVATE), context.resources, Moshi.Builder().build())

    @After
    fun close() {
        db.close()
    }

    /**
     * A trampoline scheduler and an inline executor make the results ready as soon as
     * searchResults is observed.
     */
    private fun viewModel(excludeCurrentUser: Boolean): ContactsViewModel {
        val translations = TranslationsRepository(context.resources, { emptyMap() })
        val api = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CoyoApiInterface::class.java)) { _, _, _ ->
            error("no server call expected")
        } as CoyoApiInterface
        return ContactsViewModel(Schedulers.trampoline(), ColleagueLoader(api, prefs, app.message.repository.ContactRepository(api), dao.ChannelStore(db), db), ErrorHandler(translations),
            db.contactDao(), MutableLiveData<Any>(), db.newColleagueDao(), { it.run() }, prefs,
            excludeCurrentUser, translations)
    }

    private fun contact(id: String, name: String, job: String? = null, department: String? = null, location: String? = null,
                        email: String? = null, slug: String? = null) = CommunityFile(
        id, 1L, null, null, name, true, false, email, null, null, job, department, null, null, location, null,
        null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null,
        false, slug, 0L, null, null, null, null, false,
    )

    @Suppress("UNCHECKED_CAST")
    private fun ContactsViewModel.names(term: String): List<String?> {
        search(term)
        var result: PagedList<FileAttachment>? = null
        searchResults.observeForever { result = it as PagedList<FileAttachment>? }
        return result!!.snapshot().map { it.contact.displayName }
    }

    @Test
    fun everyTermMustMatchOneOfTheSixColumns() {
        db.contactDao().insertAll(listOf(
            contact("1", "Bert", job = "Developer", location = "Berlin"),
            contact("2", "anna", department = "Dev ops", location = "Hamburg"),
            contact("3", "Carl", email = "carl@berlin.example", slug = "carl-dev"),
            contact("4", "Dora", job = "Designer"),
        ))
        val vm = viewModel(excludeCurrentUser = false)

        // Spaces around the term are dropped and matching ignores case. anna matches on her
        // department, Bert on his job, and Carl on his email or slug; Dora's job, Designer, has no
        // "dev" in it. Results are ordered by name without regard to case.
        assertEquals(listOf("anna", "Bert", "Carl"), vm.names(" dev "))
        // Both terms must match, each in any field: Bert matches by job and location, Carl by slug
        // and email, and anna is left out because Hamburg lacks "berlin".
        assertEquals(listOf("Bert", "Carl"), vm.names("dev  berlin"))
        assertEquals(listOf("anna", "Bert", "Carl", "Dora"), vm.names(""))
        // A term with quotes and OR finds no one: it does not widen the match to every contact.
        assertEquals(emptyList<String>(), vm.names("x\" OR \"1\"=\"1"))
    }

    @Test
    fun theColleaguesTabListsTheCurrentUserAndThePickerLeavesHerOut() {
        prefs.setUserId("me")
        db.contactDao().insertAll(listOf(contact("me", "Max"), contact("2", "Mia")))

        // With excludeCurrentUser true both contacts are listed; with false, Max, the user whose
        // id was set in prefs, is left out.
        assertEquals(listOf("Max", "Mia"), viewModel(excludeCurrentUser = true).names("m"))
        assertEquals(listOf("Mia"), viewModel(excludeCurrentUser = false).names("m"))
    }

    @Test
    fun resultsComeInPagesOf80() {
        db.contactDao().insertAll((100 until 400).map { contact("$it", "Name $it") })
        val vm = viewModel(excludeCurrentUser = false)
        vm.search("")
        var list: PagedList<*>? = null
        vm.searchResults.observeForever { list = it as PagedList<*>? }

        // size counts all 300 rows, while loadedCount is the 240 loaded up front, three pages of
        // 80. Loading around index 239, the last loaded one, fetches the remaining 60.
        assertEquals(300, list!!.size)
        assertEquals(240, list!!.loadedCount)
        list!!.loadAround(239)
        assertEquals(300, list!!.loadedCount)
    }
}
