/*
 * Tests how the graph supplies screens. An activity's model is built over its intent extras and a
 * fragment's over its arguments, and injected fields are filled from the graph. The indexed
 * ViewModelFactory tables build each entry and throw an AssertionError carrying the index for the
 * first index past the end. Both static injectors are cleared after each test so one test's
 * injector does not carry into the next.
 */
package app.di2

import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.testing.WorkManagerTestInitHelper
import app.base.ActivityInjector
import app.base.BaseActivity
import app.channel.ChannelChatBox
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.channel.SingleChannelActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GraphViewModelFactoryTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val graph = app.component as AppComponent2

    init {
        // WorkManager is set up before any activity or graph binding can ask for it.
        WorkManagerTestInitHelper.initializeTestWorkManager(app)
    }

    /** A model the graph's table does not hold, built over its saved state alone. */
    class UnlistedModel(val handle: SavedStateHandle) : ViewModel()

    @After
    fun stop() {
        BaseActivity.injector = null
        ChannelChatBox.injector = null
    }

    @Test
    fun aChannelScreensModelComesFromTheGraphOverItsExtrasAndItsFieldsAreFilled() {
        val intent = Intent(app, SingleChannelActivity::class.java).putExtra("channelId", "c1")
        val activity = Robolectric.buildActivity(SingleChannelActivity::class.java, intent).setup().get()

        // channelId in the extras reaches the model, and appPreferences is the graph's instance
        // rather than a copy.
        assertEquals("c1", activity.viewModel.channelId)
        assertSame(graph.sharedPrefsStorage.get(), activity.appPreferences)
        assertNotNull(activity.modelSyncer)
        // A model outside the table comes from the screen's default factory, over the same extras.
        val unlisted = ViewModelProvider(activity)[UnlistedModel::class.java]
        assertEquals("c1", unlisted.handle.get<String>("channelId"))
    }

    @Test
    fun aFragmentsFieldsComeFromTheGraphAndItsArgumentsAreItsModelsSavedState() {
        val controller = Robolectric.buildActivity(androidx.fragment.app.FragmentActivity::class.java)
        // The theme is set before setup so the activity's create already uses it.
        controller.get().setTheme(com.quaranix.winside.engage.android.R.style.Theme_App)
        val activity = controller.setup().get()
        val fragment = security.SecurityFragment().apply { arguments = android.os.Bundle().apply { putString("channelId", "c2") } }
        // commitNow attaches the fragment synchronously, so its fields are filled before the
        // assertions run.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        assertSame(graph.sharedPrefsStorage.get(), fragment.sharedPrefsStorage)
        // The fragment's arguments become the saved state that a model outside the table is built
        // over.
        assertEquals("c2", ViewModelProvider(fragment)[UnlistedModel::class.java].handle.get<String>("channelId"))
    }

    @Test
    fun theTablesBuildEachIndexAndRejectTheFirstBeyond() {
        // The handle carries channelId for the models that need it.
        val module = ServiceFactory(graph, null, SavedStateHandle(mapOf("channelId" to "c1")))
        // Each index of VIEW_MODELS must build an instance of the type listed there. The index is
        // the message, so a failure names the entry.
        GraphViewModelFactory.VIEW_MODELS.forEachIndexed { index, type ->
            assertTrue("$index", type.isInstance(ViewModelFactory(graph, module, index, 1).get()))
        }
        // Index 57 must throw an AssertionError whose message is that index.
        assertEquals("57", assertThrows(AssertionError::class.java) { ViewModelFactory(graph, module, 57, 1).get() }.message)

        val activity = Robolectric.buildActivity(SingleChannelActivity::class.java).get()
        // The activity is built but not set up, which is enough for the scope's entries.
        val scope = ServiceScope(graph, activity)
        (0..13).forEach { assertNotNull(ViewModelFactory(graph, scope, it, 0).get()) }
        // The scope table builds indices 0 through 13, and 14 throws with "14" as its message.
        assertEquals("14", assertThrows(AssertionError::class.java) { ViewModelFactory(graph, scope, 14, 0).get() }.message)
        // Entry 0 is a SessionFactory. Its session is then the navigator passed to entry 12's
        // push-message factory.
        val navigator = (ViewModelFactory(graph, scope, 0, 0).get() as SessionFactory).createSession(activity)
        assertNotNull(navigator)
        val router = (ViewModelFactory(graph, scope, 12, 0).get() as PushMessageFactory).createPushMessage(activity, null, navigator)
        assertNotNull(router)
    }

    @Test
    fun aTestsOwnInjectorStaysWhenTheGraphInstallsItsOwn() {
        // A no-op injector is set first. install must leave an injector that is already in place
        // untouched.
        val own = ActivityInjector { _, _ -> }
        BaseActivity.injector = own
        ScreenInjector(graph).install()
        assertSame(own, BaseActivity.injector)
    }
}
