/*
 * Checks the contact details view model against a Robolectric context, an in-memory Room database
 * and a network fixture with a fake backend. Each test seeds a contact, a profile-field schema
 * stored in preferences or backend users, then builds the model through the viewModel helper and
 * waits for its contact to load. The assertions cover the sections derived from the schema, the
 * edit payload helpers, the permission check, a refused follow toggle and fetching a contact from
 * the server. Every test instance gets its own database and fixture, and tearDown closes both.
 */
package com.quaranix.messenger.android.feature.contactdetails

import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import app.contactdetails.FieldType
import app.contactdetails.FollowState
import app.contactdetails.FollowToggleCoroutine
import app.contactdetails.PendingRequestCoroutine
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
import com.quaranix.messenger.android.io.model.receive.SectionResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import ig.InvalidationTracker
import interactor.ColleagueLoader
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import translations.TranslationRepository
import translations.TranslationsRepository
import yf.UpdateUserInteractor

@RunWith(RobolectricTestRunner::class)
class ContactDetailsViewModelTest {

    /**
     * Declared before the database because property initializers run in order and the database
     * builder reads this fixture's context.
     */
    private val net = NetworkFixture().apply { useApiContext() }
    private val coyo = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).allowMainThreadQueries()
        .setQueryExecutor(Runnable::run).build() // live data computed on the writing thread: nothing runs after close
    private val contacts = ContactDao(coyo)
    /**
     * Built from a parameterized type so Moshi knows the list's element type, which a raw List
     * class would not carry.
     */
    private val sections: JsonAdapter<List<SectionResponse>> =
        net.moshi.adapter(Types.newParameterizedType(List::class.java, SectionResponse::class.java))

    @After
    fun tearDown() {
        coyo.close()
        net.stop()
    }

    /**
     * Trampoline schedulers and Unconfined dispatchers keep Rx and coroutine work on the calling
     * thread. The default contactId is the slug of the contact from storeGrace, not its id
     * "grace". The empty observer keeps the contact live data active so that it is actually
     * computed.
     */
    private fun viewModel(contactId: String = "grace-h"): ContactDetailsViewModel {
        val translations = TranslationsRepository(net.context.resources, { emptyMap() })
        return ContactDetailsViewModel(
            net.errorHandler, ChannelsRepository(coyo, net.prefs, net.api), Schedulers.trampoline(), Schedulers.trampoline(),
            Dispatchers.Unconfined, Dispatchers.Unconfined, ContactRepository(BaseUrlResolver(net.context, net.prefs), contacts, net.api),
            ChatUserHelper(net.context, net.prefs), net.prefs, TranslationRepository(net.api, net.prefs, net.context.resources),
            FeatureManager(net.prefs), UpdateUserInteractor(net.api), sections, net.colleagueLoader(net.prefs, coyo), InvalidationTracker(),
            AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()), translations,
            SavedStateHandle(mapOf("contactId" to contactId)),
        ).also { model -> model.contact.observeForever { } }
    }

    /**
     * Stores the raw schema JSON under the "profile_fields" string setting.
     */
    private fun storeSchema(json: String) = net.prefs.settings.getString("profile_fields", "").set(json)

    /**
     * Grace has no phone of her own, a blank department and a phone number held only in the custom
     * property privatePhone.
     */
    private fun storeGrace() = contacts.insert(CommunityFile.EMPTY.copy(
        id = "grace", slug = "grace-h", active = true, firstName = "Grace", lastName = "Hopper", email = "grace@navy.example",
        company = "Navy", department = "", customProperties = linkedMapOf("privatePhone" to "+49 40 1234567"),
    ))

    @Test
    fun sectionsComeFromTheStoredSchemaWithTheContactsValuesAndTheServersLabels() {
        net.backend.putTranslation("en", "company", "Firma")
        storeGrace()
        // Section orders are empty 0, contact 1 and work 2. Field orders reverse the listed order
        // inside each section.
        storeSchema("""[{"name":"work","order":2,"fields":[{"name":"company","type":"TEXT","order":1},{"name":"department","type":"TEXT","order":0}]},
            {"name":"contact","order":1,"fields":[{"name":"skype","type":"SKYPE_NAME","order":1},{"name":"privatePhone","type":"PHONE","order":0}]},
            {"name":"empty","order":0,"fields":[]}]""")
        val model = viewModel()
        // Observed so that the server translations load at all; the wait below needs the "Firma"
        // label.
        model.translationProvider.translations.observeForever { }
        net.waitFor { model.contact.value != null && model.translationProvider.translate("company") == "Firma" }

        val built = model.buildSections()!!
        // The empty section is dropped and the rest follow their order, so contact comes before
        // work.
        assertEquals(listOf("contact", "work"), built.map { it.key })
        val contactFields = built[0].fields
        // Email leads although the schema does not list it, then privatePhone (order 0) and skype
        // (order 1). Skype's SKYPE_NAME type comes out as TEXT.
        assertEquals(listOf("email", "privatePhone", "skype"), contactFields.map { it.key })
        assertEquals("grace@navy.example", contactFields[0].value)
        assertEquals(listOf(FieldType.EMAIL, FieldType.PHONE, FieldType.TEXT), contactFields.map { it.fieldType })
        // A contact without a number of its own takes the first valid phone field
        assertEquals(listOf("+49 40 1234567"), model.phoneNumbers)
        assertEquals("+49 40 1234567", model.contact.value!!.phone)
        val work = built[1].fields
        // Department sorts first at order 0 but is hidden because its value is blank.
        assertEquals(listOf("department" to false, "company" to true), work.map { it.key to it.visible })
        assertEquals("Firma", work[1].label)

        // Allowing blank fields turns the hidden department visible.
        model.allowBlankFields.value = true
        assertTrue(model.buildSections()!![1].fields.all { it.visible })
    }

    @Test
    fun anEditedPayloadKeepsTheSchemasFilledFieldsAndCompletesTheName() {
        storeGrace()
        storeSchema("""[{"name":"work","order":0,"fields":[{"name":"company","type":"TEXT"},{"name":"department","type":"TEXT"}]}]""")
        net.prefs.settings.getStringSet("global_permissions").set(setOf("MANAGE_USER"))
        val model = viewModel()
        net.waitFor { model.contact.value != null }

        // Only name keys survive: phone is dropped and the missing lastName is filled from the
        // stored contact.
        assertEquals(mapOf("firstName" to "Ann", "lastName" to "Hopper"), model.mergeContactNames(mapOf("firstName" to "Ann", "phone" to "1")))
        // The blank department is dropped, and so is pet, which is not a schema field.
        assertEquals(mapOf("company" to "ACME"), model.buildFieldValues(mapOf("company" to "ACME", "department" to " ", "pet" to "cat")))
        assertTrue(model.canManageUser())
        // Once the signed-in user is Grace herself, MANAGE_USER no longer lets her manage this
        // contact.
        net.prefs.setUserId("grace")
        assertFalse(model.canManageUser())
    }

    @Test
    fun aBrokenSchemaGivesNoSections() {
        storeGrace()
        // Truncated JSON yields an empty list rather than null.
        storeSchema("""{"name":""")
        assertEquals(emptyList<Any>(), viewModel().buildSections())
    }

    @Test
    fun aRefusedFollowLeavesTheStateAsItWas() = runBlocking {
        net.signInWithCode()
        net.prefs.setUserId("someone-else")
        val model = viewModel()
        // Preset so the test can show the refused toggle leaves this value untouched.
        model.loadStatus.value = FollowState.NOT_FOLLOWING

        FollowToggleCoroutine(model, "grace").run()
        net.waitFor { true }
        assertEquals(FollowState.NOT_FOLLOWING, model.loadStatus.value)
        assertNull(model.invalidationTracker.flag.value)
        // The backend records no subscription for the signed-in user.
        assertEquals(emptySet<String>(), net.backend.subscriptionsOf(net.userId))
    }

    @Test
    fun aContactNotStoredYetIsFetchedFromTheServer() = runBlocking {
        net.signInWithCode()
        val graceId = net.backend.addUser("grace-h", "pw")
        // Built with the server id, which is not in the database, so the contact starts out null.
        val model = viewModel(graceId)
        assertNull(model.contact.value)

        PendingRequestCoroutine(model).run()
        net.waitFor { model.contact.value != null }
        assertEquals(graceId to "grace-h", model.contact.value!!.id to model.contact.value!!.displayName)

        // A profile whose body the app cannot read (the converter gives Unit) stores nothing and throws nothing
        PendingRequestCoroutine(viewModel(net.backend.addUser("ken", "pw").also { net.backend.putProfile(it, mapOf("active" to "yes")) })).run()
        // An unknown colleague stores nothing
        PendingRequestCoroutine(viewModel("nobody")).run()
        // Only the fetched contact was written; the unreadable profile and the unknown colleague
        // added no rows.
        assertEquals(1, coyo.query("SELECT id FROM contact", null).use { it.count })
    }
}
