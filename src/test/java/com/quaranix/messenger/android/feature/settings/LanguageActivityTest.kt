/*
 * Drives the language picker screen under Robolectric against the network fixture's backend. It
 * checks which row is marked, what name each row shows, and that a tap sends the change to the
 * server. The first test builds the view model by hand through BaseActivity.injector, with a
 * translations provider fed a downloaded name for DE. The second reaches the screen from the
 * settings screen on the application's own graph. Both poll with until, which pumps the main
 * looper so that work posted from background dispatchers lands before each assertion.
 */
package com.quaranix.messenger.android.feature.settings

import android.os.Looper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quaranix.messenger.android.CoyoApplication
import app.base.ActivityInjector
import app.base.BaseActivity
import app.network.NetworkFixture
import ig.AndroidTranslationsProvider
import ig.InvalidationTracker
import ig.SettingsRepository
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LanguageActivityTest {

    /**
     * JUnit makes a new test instance per test method, so each test gets its own backend,
     * preferences and tracker.
     */
    private val fixture = NetworkFixture()
    /**
     * Handed to the view model so the test can read the flags it raises after a change.
     */
    private val tracker = InvalidationTracker()

    @After
    fun stop() {
        // The injector is set on the class rather than the instance, so it must be cleared or it
        // would reach the next test's activities; Koin's global context is stopped for the same
        // reason.
        BaseActivity.injector = null
        fixture.stop()
        org.koin.core.context.stopKoin()
    }

    /**
     * Polls check, idling the main looper and sleeping 20 ms between tries, and fails through
     * assertTrue once 10 seconds have passed (at most about 500 rounds).
     */
    private fun until(check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            assertTrue(System.currentTimeMillis() < end)
            // Runs main-thread work posted from Dispatchers.IO, such as LiveData updates; without
            // it check would never see them.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    @Test
    fun choosingALanguageChangesItOnTheServer() {
        fixture.useApiContext()
        fixture.signInWithCode()
        fixture.prefs.setUserId(fixture.userId)
        // The stored content language is DE, so DE is the row expected to be marked.
        fixture.prefs.settings.getString("key_content_language").set("DE")
        // A downloaded text for DE's name; EN's comes from the bundled strings.
        val texts = AndroidTranslationsProvider(fixture.context, { mapOf("language_de" to "German (server)") })
        // Loading is asynchronous; the test waits for a non-empty map so the rows are named from
        // it when the screen is built.
        texts.load(fixture.context.resources) {}
        until { texts.translations.value!!.isNotEmpty() }
        // Runs for the activity before first use: it sets the preferences and creates the view
        // model in the activity's own store, so ViewModelProvider(activity) later returns this
        // same instance.
        BaseActivity.injector = ActivityInjector { activity, _ ->
            (activity as LanguageActivity).sharedPrefsStorage = fixture.prefs
            // Dispatchers.IO puts the loading and the server call on real background threads,
            // which is why every later check goes through until.
            ViewModelProvider.create(activity.viewModelStore, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T =
                    LanguageViewModel(fixture.context, Dispatchers.IO, fixture.prefs, SettingsRepository(fixture.api, fixture.prefs),
                        fixture.errorHandler, tracker, texts) as T
            })[LanguageViewModel::class]
        }
        val activity = Robolectric.buildActivity(LanguageActivity::class.java).setup().get()
        assertEquals(null, activity.supportActionBar)
        val list = activity.findViewById<RecyclerView>(com.quaranix.winside.engage.android.R.id.recycler_view)
        // Two rows are expected, EN and DE; the count is zero until the background load has posted
        // its list.
        until { list.adapter!!.itemCount == 2 }
        // Measuring and laying out make RecyclerView create view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)

        // Row 0 is EN; DE, the stored language, is the one marked.
        val selected = { row: Int -> list.findViewHolderForAdapterPosition(row)!!.itemView
            .findViewById<android.view.View>(com.quaranix.winside.engage.android.R.id.selected_icon).visibility }
        assertEquals(listOf(android.view.View.GONE, android.view.View.VISIBLE), listOf(selected(0), selected(1)))
        val name = { row: Int -> list.findViewHolderForAdapterPosition(row)!!.itemView
            .findViewById<android.widget.TextView>(com.quaranix.winside.engage.android.R.id.language_name).text.toString() }
        // EN's name comes from the bundled strings, DE's from the downloaded map.
        assertEquals(listOf("English", "German (server)"), listOf(name(0), name(1)))
        val model = ViewModelProvider(activity)[LanguageViewModel::class.java]
        // Kept by reference, so a reload is detected by identity even if the new list is equal.
        val shown = model.languagesLiveData.value
        // Taps EN, the row that is not selected.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        // The tracker's flags go up only once the server has accepted the change.
        until { tracker.refreshRequested.value == true }
        // The backend records each request; the change is a PUT to the signed-in user's language
        // path.
        assertTrue(fixture.backend.requests.any { it.method == "PUT" && it.path!!.endsWith("/users/${fixture.userId}/language") })
        until { model.languagesLiveData.value !== shown } // the list is loaded again before the server stops
    }

    @Test
    fun aLanguagePickedFromTheSettingsIsMarkedAndKeptAsTheContentLanguageAndWithoutAConnectionTheListStays() {
        // This test uses the application's real graph and preferences, not a hand-built injector.
        val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
        fixture.signIn(app.sharedPrefsStorage)
        val settings = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        // The settings row starts the language screen; that intent, taken from the settings
        // activity's shadow, builds it.
        settings.binding.languageItem.root.performClick()
        val activity = Robolectric.buildActivity(LanguageActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val list = activity.findViewById<RecyclerView>(com.quaranix.winside.engage.android.R.id.recycler_view)
        // Measures and lays out again on each call so rows of a reloaded list are present, then
        // reports whether each row's icon is shown.
        val marked = { list.measure(0, 0); list.layout(0, 0, 1000, 1000)
            (0 until list.childCount).map { list.getChildAt(it).findViewById<android.view.View>(com.quaranix.winside.engage.android.R.id.selected_icon).isShown } }
        // Waits until both rows are laid out with neither marked.
        until { marked() == listOf(false, false) }

        // Taps the second row, DE.
        list.getChildAt(1).performClick()
        // The server takes DE; the list, loaded again, marks it; articles are asked for in it from now on.
        until { fixture.backend.profileOf(fixture.userId)["language"] == "DE" && marked() == listOf(false, true) }
        assertEquals("DE", app.sharedPrefsStorage.getUserLanguage())

        // Without a connection a tap leaves the list as it was.
        app.sharedPrefsStorage.setDomain("127.0.0.1") // nothing listens there: the connection is refused
        // Taps EN while the domain points where the connection is refused.
        list.getChildAt(0).performClick()
        // There is no change to poll for, so it pumps for a fixed 50 rounds (about a second)
        // before checking that the marks stayed as they were.
        repeat(50) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        assertEquals(listOf(false, true), marked())
    }
}
