/*
 * Lays out the contact details screen for one stored contact and checks that its sections and
 * field rows follow the profile-field schema kept in preferences. A real ContactDetailsViewModel
 * is built over an in-memory database and the network fixture, using trampoline schedulers and
 * unconfined dispatchers so its work runs on the calling thread. The order matters: the model must
 * load the contact first, then the Koin module is registered, and only then is the fragment added.
 * The fragment takes the model, the labels and the field factory from Koin. tearDown unloads that
 * module and closes the database and the fixture.
 */
package app.contactdetails

import android.view.View
import android.widget.LinearLayout
import android.widget.Space
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import app.core.AnalyticsTracker
import app.core.BaseUrlResolver
import app.core.ChatUserHelper
import app.message.repository.ContactRepository
import app.network.NetworkFixture
import app.persistence.dao.ContactDao
import app.timeline.tracking.CommunityFile
import base.FeatureManager
import channels.ChannelsRepository
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.feature.contactdetails.ContactDetailsViewModel
import com.quaranix.messenger.android.io.model.receive.SectionResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.winside.engage.android.R
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import ig.InvalidationTracker
import interactor.ColleagueLoader
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.unloadKoinModules
import org.koin.core.module.dsl.viewModel
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import translations.TranslationRepository
import translations.TranslationsRepository
import yf.UpdateUserInteractor

@RunWith(RobolectricTestRunner::class)
class ContactDetailsFragmentTest {
    private val net = NetworkFixture().apply { useApiContext() }
    /**
     * Main-thread queries are allowed and the query executor runs each task in place, so database
     * reads finish before the next test line.
     */
    private val coyo = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).allowMainThreadQueries()
        .setQueryExecutor(Runnable::run).build()
    private val contacts = ContactDao(coyo)
    private val sections: JsonAdapter<List<SectionResponse>> =
        net.moshi.adapter(Types.newParameterizedType(List::class.java, SectionResponse::class.java))
    private val labels = TranslationRepository(net.api, net.prefs, net.context.resources)
    /**
     * The saved-state contactId matches the slug given to the contact the test inserts, which is
     * the record the model loads.
     */
    private val model = ContactDetailsViewModel(
        net.errorHandler, ChannelsRepository(coyo, net.prefs, net.api), Schedulers.trampoline(), Schedulers.trampoline(),
        Dispatchers.Unconfined, Dispatchers.Unconfined, ContactRepository(BaseUrlResolver(net.context, net.prefs), contacts, net.api),
        ChatUserHelper(net.context, net.prefs), net.prefs, labels, FeatureManager(net.prefs), UpdateUserInteractor(net.api), sections,
        net.colleagueLoader(net.prefs, coyo), InvalidationTracker(), AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()),
        TranslationsRepository(net.context.resources, { emptyMap() }), SavedStateHandle(mapOf("contactId" to "grace-h")),
    )

    /**
     * Hands the fragment the very model instance the test has already loaded, plus the labels and
     * a field factory built on that model.
     */
    private val screen = module { viewModel { model }; single { labels }; single { FieldInputFactory(net.context, model) } }

    @After
    fun tearDown() {
        unloadKoinModules(screen)
        coyo.close()
        net.stop()
    }

    @Test
    fun theContactsSectionsAreLaidOutFieldByFieldFromTheStoredSchema() {
        contacts.insert(CommunityFile.EMPTY.copy(id = "grace", slug = "grace-h", active = true, firstName = "Grace", email = "grace@navy.example", company = "Navy"))
        // The schema lists the work section before the contact section, but contact has order 0,
        // so it is laid out first.
        net.prefs.settings.getString("profile_fields", "").set(
            """[{"name":"work","order":1,"fields":[{"name":"company","type":"TEXT","order":0}]},
                {"name":"contact","order":0,"fields":[{"name":"skype","type":"TEXT","order":0}]}]""")
        // A forever observer keeps the LiveData active so the contact loads, and waitFor blocks
        // until it is there.
        model.contact.observeForever { }
        net.waitFor { model.contact.value != null }
        loadKoinModules(screen)

        val controller = Robolectric.buildActivity(FragmentActivity::class.java)
        // The theme is set on the activity before setup, so views inflated during creation resolve
        // against it.
        controller.get().setTheme(R.style.Theme_App)
        val activity = controller.setup().get()
        val fragment = ContactDetailsFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val container = activity.findViewById<LinearLayout>(R.id.contact_details_scroll_view_child_container)
        // One child per schema section.
        assertEquals(2, container.childCount)
        val contactSection = container.getChildAt(0) as LinearLayout
        val workSection = container.getChildAt(1) as LinearLayout
        // margin, header, then email and skype rows; the later section starts with a divider instead
        assertEquals(4, contactSection.childCount)
        assertTrue(contactSection.getChildAt(0) is Space)
        assertEquals(3, workSection.childCount)
        assertTrue(workSection.getChildAt(0) !is Space)
        // The email row is found by an id computed from the field name, the one the fragment
        // assigns to that row.
        assertTrue(contactSection.getChildAt(2).findViewById<View>("email".hashCode() or 0x1B60000) != null)
        // Form values are collected from every field row: email and skype in the contact section,
        // and company in the work section.
        assertEquals(setOf("email", "skype", "company"), fragment.collectFormValues().keys)
    }
}
