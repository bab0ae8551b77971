package com.quaranix.messenger.android.feature.contactdetails

import android.os.Looper
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.callbacks2.TabSelection
import app.contactdetails.ContactDetailsFragment
import app.di2.AppComponent2
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A colleague's profile, opened from the colleagues tab; its parts come from the app's own Koin modules. */
@RunWith(RobolectricTestRunner::class)
class ContactDetailsActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { signIn(app.sharedPrefsStorage) }
    private val graph = app.component as AppComponent2

    @After
    fun stop() {
        net.stop()
        stopKoin()
    }

    @Test
    fun aColleaguesRowOpensTheirProfileWithTheServersContact() {
        val grace = net.backend.addUser("grace", "secret")
        runBlocking(Dispatchers.IO) { AppComponent2.createContactRepository(graph).fetch(grace) }
        app.sharedPrefsStorage.settings.getString("key_verbose_section_response_adapter_json", "").set(
            """[{"name":"contact","order":0,"fields":[{"name":"skype","type":"TEXT","order":0}]}]""")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.binding.bottomNavigation.selectedItemId = TabSelection.CONTACTS.menuId
        shadowOf(Looper.getMainLooper()).idle()
        val list = home.activeFragment.requireView().findViewById<RecyclerView>(R.id.contacts_fragment_recycler_view)
        net.waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.childCount > 0 }

        list.getChildAt(list.childCount - 1).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ContactDetailsActivity::class.java.name to grace, intent.component!!.className to intent.getStringExtra("contactId"))
        val profile = Robolectric.buildActivity(ContactDetailsActivity::class.java, intent).setup().get()
        val fragment = profile.supportFragmentManager.findFragmentById(R.id.contactDetailsContainer) as ContactDetailsFragment
        val model = fragment.getViewModel<ContactDetailsViewModel>()
        assertEquals(grace, model.contactId)
        net.waitFor { model.contact.value?.displayName == "grace" }
        // The contact section is laid out from the stored schema, its email row first.
        val container = profile.findViewById<LinearLayout>(R.id.contact_details_scroll_view_child_container)
        assertNotNull(container.findViewById(("email".hashCode() or 0x1B60000)))
        assertTrue(fragment.collectFormValues().containsKey("email"))
    }
}
