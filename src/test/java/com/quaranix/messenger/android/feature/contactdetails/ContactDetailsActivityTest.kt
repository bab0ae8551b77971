package com.quaranix.messenger.android.feature.contactdetails

import android.content.Intent
import androidx.lifecycle.SavedStateHandle
import androidx.room.Room
import app.contactdetails.ContactDetailsFragment
import app.contactdetails.FieldInputFactory
import app.core.AnalyticsTracker
import app.core.BaseUrlResolver
import app.core.ChatUserHelper
import app.message.repository.ContactRepository
import app.network.NetworkFixture
import app.persistence.dao.ContactDao
import base.FeatureManager
import channels.ChannelsRepository
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.quaranix.messenger.android.io.model.receive.SectionResponse
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.winside.engage.android.R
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

/** The profile screen hands its extras to the details fragment it hosts (its view model built as ContactDetailsFragmentTest builds it). */
@RunWith(RobolectricTestRunner::class)
class ContactDetailsActivityTest {
    private val net = NetworkFixture().apply { useApiContext() }
    private val db = Room.inMemoryDatabaseBuilder(net.context, CoyoDatabase::class.java).allowMainThreadQueries().build()
    private val labels = TranslationRepository(net.api, net.prefs, net.context.resources)
    private val model = ContactDetailsViewModel(
        net.errorHandler, ChannelsRepository(db, net.prefs, net.api), Schedulers.trampoline(), Schedulers.trampoline(),
        Dispatchers.Unconfined, Dispatchers.Unconfined, ContactRepository(BaseUrlResolver(net.context, net.prefs), ContactDao(db), net.api),
        ChatUserHelper(net.context, net.prefs), net.prefs, labels, FeatureManager(net.prefs), UpdateUserInteractor(net.api),
        net.moshi.adapter(Types.newParameterizedType(List::class.java, SectionResponse::class.java)),
        ColleagueLoader(net.api, net.prefs), InvalidationTracker(), AnalyticsTracker(net.prefs, FeatureManager(net.prefs), Dispatchers.Unconfined, MixpanelAPI()),
        TranslationsRepository(net.context.resources, { emptyMap() }), SavedStateHandle(mapOf("contactId" to "grace-h")),
    )
    private val screen = module { viewModel { model }; single { labels }; single { FieldInputFactory(net.context, model) } }

    @After
    fun tearDown() {
        unloadKoinModules(screen)
        db.close()
        net.stop()
    }

    @Test
    fun hostsTheDetailsFragmentWithTheScreensExtras() {
        loadKoinModules(screen)
        val intent = Intent(net.context, ContactDetailsActivity::class.java)
            .putExtra("contactId", "grace-h").putExtra("editProfileEnabled", true)
        val activity = Robolectric.buildActivity(ContactDetailsActivity::class.java, intent).setup().get()

        val fragment = activity.supportFragmentManager.findFragmentById(R.id.contactDetailsContainer)
        assertTrue(fragment is ContactDetailsFragment)
        assertEquals("grace-h", fragment!!.requireArguments().getString("contactId"))
        assertTrue(fragment.requireArguments().getBoolean("editProfileEnabled"))
    }
}
