package com.quaranix.messenger.android.feature.contactdetails

import android.content.Intent
import android.os.Looper
import android.widget.LinearLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.callbacks2.TabSelection
import app.contactdetails.ContactDetailsFragment
import app.contactdetails.FollowState
import app.core.DateFormatHolder
import app.di2.AppComponent2
import app.network.NetworkFixture
import app.ui.displayDateTimeFormat
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.channel.SingleChannelActivity
import com.quaranix.messenger.android.feature.contactdetails.report.ReportUserActivity
import com.quaranix.messenger.android.feature.contactdetails.report.ReportUserViewModel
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
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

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

    private fun schema(fields: String) = app.sharedPrefsStorage.settings.getString("profile_fields", "")
        .set("""[{"name":"contact","order":0,"fields":[$fields]}]""")

    /** The details fragment, once the profile's contact has loaded. */
    private fun details(profile: ContactDetailsActivity): ContactDetailsFragment {
        net.waitFor { profile.supportFragmentManager.findFragmentById(R.id.contactDetailsContainer)?.view != null }
        return profile.supportFragmentManager.findFragmentById(R.id.contactDetailsContainer) as ContactDetailsFragment
    }

    /** The profile's action items as its options menu has them now. */
    private fun menu(profile: ContactDetailsActivity) = androidx.appcompat.view.menu.MenuBuilder(profile).also { profile.onCreateOptionsMenu(it) }

    private fun text(fragment: ContactDetailsFragment, field: String) =
        fragment.fieldBindings.getValue(field).inputLayout.editText!!.text.toString()

    @Test
    fun aColleaguesRowOpensTheirProfileWithTheServersFieldValues() {
        val grace = net.backend.addUser("grace", "secret")
        net.backend.putProfile(grace, mapOf("email" to "grace@navy.example", "skype" to "grace.hopper", "phone" to "+1 (555) 123-4567", "status" to "On leave"))
        runBlocking(Dispatchers.IO) { AppComponent2.createContactRepository(graph).fetch(grace) }
        schema("""{"name":"skype","type":"TEXT","order":0},{"name":"xing","type":"TEXT","order":1},{"name":"phone","type":"PHONE","order":2},""" +
            """{"name":"status","type":"TEXT","order":3}""")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        home.binding.bottomNavigation.selectedItemId = TabSelection.CONTACTS.menuId
        shadowOf(Looper.getMainLooper()).idle()
        val list = home.activeFragment.requireView().findViewById<RecyclerView>(R.id.contacts_fragment_recycler_view)
        net.waitFor { list.measure(0, 0); list.layout(0, 0, 1080, 1920); list.childCount > 0 }

        list.getChildAt(list.childCount - 1).performClick()
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(ContactDetailsActivity::class.java.name to grace, intent.component!!.className to intent.getStringExtra("contactId"))
        val profile = Robolectric.buildActivity(ContactDetailsActivity::class.java, intent).setup().get()
        val fragment = details(profile)
        assertEquals(grace, profile.viewModel.contactId)
        // The contact section is laid out from the stored schema, its email row first, each row with the server's value.
        val container = profile.findViewById<LinearLayout>(R.id.contact_details_scroll_view_child_container)
        assertNotNull(container.findViewById(("email".hashCode() or 0x1B60000)))
        net.waitFor { text(fragment, "skype") == "grace.hopper" }
        assertEquals(listOf("grace@navy.example", "On leave"), listOf(text(fragment, "email"), text(fragment, "status")))
        // An empty field is hidden in view mode; a colleague's profile has no edit action.
        assertEquals(android.view.View.GONE, fragment.fieldBindings.getValue("xing").container.visibility)
        assertEquals(android.view.View.VISIBLE, fragment.fieldBindings.getValue("skype").container.visibility)
        assertEquals(null, menu(profile).findItem(R.id.contactDetailsEdit))
        // A tap on the phone number offers the apps that dial it, with only its digits and "+".
        fragment.fieldBindings.getValue("phone").clickTarget.performClick()
        val chooser = shadowOf(profile).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        assertEquals("tel:+15551234567", chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.dataString)
    }

    private lateinit var ownProfile: org.robolectric.android.controller.ActivityController<ContactDetailsActivity>

    private fun openOwnProfile(moreFields: String = ""): Pair<ContactDetailsActivity, ContactDetailsFragment> {
        net.backend.putProfile(net.userId, mapOf("skype" to "ada.old"))
        schema("""{"name":"skype","type":"TEXT","order":0},{"name":"phone","type":"PHONE","order":1},""" +
            """{"name":"office","type":"OPTIONS","order":2,"options":{"1":"hq","2":"lab"}}""" + moreFields)
        val intent = Intent(app, ContactDetailsActivity::class.java).putExtra("contactId", net.userId)
        val profile = Robolectric.buildActivity(ContactDetailsActivity::class.java, intent).also { ownProfile = it }.setup().get()
        val fragment = details(profile)
        net.waitFor { text(fragment, "skype") == "ada.old" && profile.viewModel.loadStatus.value == FollowState.ME }
        // Edit, then type a new value.
        assertEquals("Edit", menu(profile).findItem(R.id.contactDetailsEdit).title.toString())
        assertTrue(shadowOf(profile).clickMenuItem(R.id.contactDetailsEdit))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Save", menu(profile).findItem(R.id.contactDetailsEdit).title.toString())
        val input = fragment.fieldBindings.getValue("skype").inputLayout.editText!!
        assertTrue(input.isEnabled)
        input.setText("ada.new")
        return profile to fragment
    }

    @Test
    fun editingOnesOwnFieldAndSavingStoresItOnTheServer() {
        val (profile, _) = openOwnProfile()

        assertTrue(shadowOf(profile).clickMenuItem(R.id.contactDetailsEdit))
        // The spinner turns while the profile saves.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(android.view.View.VISIBLE, profile.loadingIndicator().visibility)
        net.waitFor { net.backend.profileOf(net.userId)["skype"] == "ada.new" && profile.viewModel.allowBlankFields.value == false }
        net.waitFor { profile.viewModel.contact.value?.skype == "ada.new" && profile.viewModel.isSaving.value == false }
        assertEquals(android.view.View.GONE, profile.loadingIndicator().visibility)
    }

    /** A new first name saved on one's own profile is the name its header shows from then on. */
    @Test
    fun aNewFirstNameSavedOnOnesOwnProfileBecomesItsTitle() {
        val (profile, fragment) = openOwnProfile(""",{"name":"firstName","type":"TEXT","order":3}""")
        fragment.fieldBindings.getValue("firstName").inputLayout.editText!!.setText("Augusta")
        assertTrue(shadowOf(profile).clickMenuItem(R.id.contactDetailsEdit))
        net.waitFor { profile.viewModel.contact.value?.firstName == "Augusta" && profile.viewModel.isSaving.value == false }
        assertEquals("Augusta", profile.binding.collapsingToolbar.title)
    }

    /** The profile of the colleague [id] (stored from the server), once its action [item] reads [title]. */
    private fun colleaguesProfile(id: String, item: Int, title: String): ContactDetailsActivity {
        runBlocking(Dispatchers.IO) { AppComponent2.createContactRepository(graph).fetch(id) }
        val intent = Intent(app, ContactDetailsActivity::class.java).putExtra("contactId", id)
        val profile = Robolectric.buildActivity(ContactDetailsActivity::class.java, intent).setup().get()
        details(profile)
        net.waitFor { menu(profile).findItem(item)?.title?.toString() == title }
        return profile
    }

    /** A tap on a colleague's email writes to it in the mail app; one on their web address (typed without a scheme) opens it as https. */
    @Test
    fun aColleaguesEmailAndWebAddressOpenTheMailAppAndTheSite() {
        val grace = net.backend.addUser("grace", "secret")
        net.backend.putProfile(grace, mapOf("email" to "grace@navy.example", "website" to "www.grace.example"))
        schema("""{"name":"website","type":"LINK","order":0}""")
        val profile = colleaguesProfile(grace, R.id.contactDetailsMessage, "Message")
        val fragment = details(profile)
        net.waitFor { text(fragment, "website") == "www.grace.example" }
        fragment.fieldBindings.getValue("email").clickTarget.performClick()
        assertEquals(Intent.ACTION_SENDTO to "mailto:grace@navy.example", shadowOf(profile).nextStartedActivity.let { it.action to it.dataString })
        fragment.fieldBindings.getValue("website").clickTarget.performClick()
        assertEquals(Intent.ACTION_VIEW to "https://www.grace.example", shadowOf(profile).nextStartedActivity.let { it.action to it.dataString })
    }

    @Test
    fun aColleaguesMessageActionOpensTheChatWithThem() {
        val grace = net.backend.addUser("grace", "secret")
        val profile = colleaguesProfile(grace, R.id.contactDetailsMessage, "Message")

        assertTrue(shadowOf(profile).clickMenuItem(R.id.contactDetailsMessage))
        var chat: Intent? = null
        net.waitFor { shadowOf(profile).nextStartedActivity?.also { chat = it } != null }
        assertEquals(SingleChannelActivity::class.java.name, chat!!.component!!.className)
        // The server made the one-to-one channel of the two, whose id the chat opens with.
        net.useApiContext()
        net.signInWithCode()
        val channel = net.api.getChannel(chat!!.getStringExtra("channelId")!!).execute().body()!!
        assertEquals(setOf(net.userId, grace), channel.members!!.map { it.contact.id }.toSet())
    }

    @Test
    fun aColleaguesCallActionOffersTheirNumbersInThePhoneNumbersSheet() {
        val grace = net.backend.addUser("grace", "secret")
        net.backend.putProfile(grace, mapOf("phone" to "+1 (555) 123-4567", "mobile" to "+44 7700 900123"))
        schema("""{"name":"phone","type":"PHONE","order":0},{"name":"mobile","type":"PHONE","order":1}""")
        val profile = colleaguesProfile(grace, R.id.contactDetailsCall, "Call")

        assertTrue(shadowOf(profile).clickMenuItem(R.id.contactDetailsCall))
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet (whose picked number dials, see PhoneNumbersBottomSheetTest) lists the profile's numbers.
        val sheet = profile.supportFragmentManager.fragments.filterIsInstance<app.contactdetails.PhoneNumbersBottomSheet>().single()
        assertTrue(sheet.isAdded)
        assertEquals(listOf("+1 (555) 123-4567", "+44 7700 900123"), sheet.phoneNumbers)
    }

    /** Turning the device with the phone numbers sheet open brings the sheet back with the numbers; a picked one still dials. */
    @Test
    fun thePhoneNumbersSheetComesBackWithItsNumbersWhenTheDeviceTurns() {
        val grace = net.backend.addUser("grace", "secret")
        net.backend.putProfile(grace, mapOf("phone" to "+1 (555) 123-4567"))
        schema("""{"name":"phone","type":"PHONE","order":0}""")
        runBlocking(Dispatchers.IO) { AppComponent2.createContactRepository(graph).fetch(grace) }
        val controller = Robolectric.buildActivity(ContactDetailsActivity::class.java,
            Intent(app, ContactDetailsActivity::class.java).putExtra("contactId", grace)).setup()
        net.waitFor { menu(controller.get()).findItem(R.id.contactDetailsCall) != null }
        shadowOf(controller.get()).clickMenuItem(R.id.contactDetailsCall)
        shadowOf(Looper.getMainLooper()).idle()

        val profile = controller.recreate().get()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = profile.supportFragmentManager.fragments.filterIsInstance<app.contactdetails.PhoneNumbersBottomSheet>().single()
        val list = sheet.requireDialog().findViewById<RecyclerView>(R.id.list).apply { measure(0, 0); layout(0, 0, 1080, 1920) }
        list.getChildAt(0).performClick()
        assertEquals("tel:+15551234567", shadowOf(profile).nextStartedActivity.dataString)
    }

    /**
     * Taps the colleague [id]'s profile menu item [item] (titled [title]) and sends [message] on the report form it opens, once
     * the form (its model from the app's graph) reads as [title]; answers the form's button text and headline as it showed them.
     */
    private fun sendOnTheFormOf(id: String, item: Int, title: String, message: String): Pair<String, String> {
        val profile = colleaguesProfile(id, item, title)
        assertTrue(shadowOf(profile).clickMenuItem(item))
        val form = Robolectric.buildActivity(ReportUserActivity::class.java, shadowOf(profile).nextStartedActivity).setup().get()
        val model = ViewModelProvider(form)[ReportUserViewModel::class.java]
        net.waitFor { model.state.value.content.title == title }
        val texts = model.state.value.content.let { it.buttonText to it.headline }
        model.apply { onMessageChange(message) }.submit()
        net.waitFor { form.isFinishing }
        return texts
    }

    @Test
    fun aColleaguesReportActionOpensTheReportFormWhoseReportNamesThem() {
        val grace = net.backend.addUser("grace", "secret")
        // The form reads as a report, not a block.
        assertEquals("Submit", sendOnTheFormOf(grace, R.id.contactDetailsReport, "Report", "Spam in chats").first)
        assertEquals(listOf(grace to "Spam in chats"), net.backend.reports.map { it["userId"] to it["message"] })
    }

    /** The menu's Block opens the same form as a block: its texts are the block's and what it sends blocks the colleague. */
    @Test
    fun aColleaguesBlockActionOpensTheBlockFormWhoseRequestBlocksThem() {
        val grace = net.backend.addUser("grace", "secret")
        assertEquals("Block" to "Block this user", sendOnTheFormOf(grace, R.id.contactDetailsBlock, "Block", "Keeps messaging me"))
        assertEquals(listOf(Triple("BLOCK", grace, "Keeps messaging me")), net.backend.reports.map { Triple(it["action"], it["userId"], it["message"]) })
    }

    @Test
    fun aColleaguesFollowActionFollowsAndThenUnfollowsThem() {
        val grace = net.backend.addUser("grace", "secret")
        val profile = colleaguesProfile(grace, R.id.contactDetailsFollow, "Follow")

        assertTrue(shadowOf(profile).clickMenuItem(R.id.contactDetailsFollow))
        net.waitFor { grace in net.backend.subscriptionsOf(net.userId) && menu(profile).findItem(R.id.contactDetailsFollow)?.title?.toString() == "Unfollow" }
        assertTrue(shadowOf(profile).clickMenuItem(R.id.contactDetailsFollow))
        net.waitFor { grace !in net.backend.subscriptionsOf(net.userId) && menu(profile).findItem(R.id.contactDetailsFollow)?.title?.toString() == "Follow" }
    }

    /** A colleague the user has followed since her profile was stored (on another device) opens reading "Unfollow", as the server's profile says. */
    @Test
    fun aColleagueFollowedElsewhereOpensReadingUnfollow() {
        val grace = net.backend.addUser("grace", "secret")
        runBlocking(Dispatchers.IO) { AppComponent2.createContactRepository(graph).fetch(grace) }
        net.callAs("ada", "POST", "users/${net.userId}/subscriptions", """{"refId":"$grace","type":"user"}""")
        val profile = Robolectric.buildActivity(ContactDetailsActivity::class.java, Intent(app, ContactDetailsActivity::class.java).putExtra("contactId", grace)).setup().get()
        details(profile)
        net.waitFor { menu(profile).findItem(R.id.contactDetailsFollow)?.title?.toString() == "Unfollow" }
    }

    /**
     * A colleague just followed still reads "Unfollow" once the device turns (a tap there would follow them again); back from
     * the chat opened with Message, the turned profile does not open the chat once more.
     */
    @Test
    fun aTurnedProfileKeepsTheFollowAndDoesNotOpenTheChatAgain() {
        val grace = net.backend.addUser("grace", "secret")
        runBlocking(Dispatchers.IO) { AppComponent2.createContactRepository(graph).fetch(grace) }
        val controller = Robolectric.buildActivity(ContactDetailsActivity::class.java,
            Intent(app, ContactDetailsActivity::class.java).putExtra("contactId", grace)).setup()
        net.waitFor { menu(controller.get()).findItem(R.id.contactDetailsFollow)?.title?.toString() == "Follow" }
        shadowOf(controller.get()).clickMenuItem(R.id.contactDetailsFollow)
        net.waitFor { menu(controller.get()).findItem(R.id.contactDetailsFollow)?.title?.toString() == "Unfollow" }
        shadowOf(controller.get()).clickMenuItem(R.id.contactDetailsMessage)
        net.waitFor { shadowOf(controller.get()).nextStartedActivity?.component?.className == SingleChannelActivity::class.java.name }

        val profile = controller.recreate().get()
        details(profile)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Unfollow", menu(profile).findItem(R.id.contactDetailsFollow)?.title?.toString())
        assertEquals(null, shadowOf(profile).nextStartedActivity)
    }

    @Test
    fun aColleaguesProfileHeaderLoadsTheirAvatarAndCover() {
        val grace = net.backend.addUser("grace", "secret")
        net.backend.putProfile(grace, mapOf("imageUrls" to mapOf("avatar" to "/api/images/grace-avatar", "cover" to "/api/images/grace-cover")))
        runBlocking(Dispatchers.IO) { AppComponent2.createContactRepository(graph).fetch(grace) }
        val intent = Intent(app, ContactDetailsActivity::class.java).putExtra("contactId", grace)
        val profile = Robolectric.buildActivity(ContactDetailsActivity::class.java, intent).setup().get()

        // The header asks the server for the avatar and for the cover in its large variant, and is described by its text.
        net.waitFor { net.backend.requests.map { it.path }.containsAll(listOf("/api/images/grace-avatar?type=L", "/api/images/grace-cover?type=XL")) }
        assertEquals("grace", profile.binding.header.cover.contentDescription)
        // The header's bar is titled with their name, not the app's.
        assertEquals("grace", profile.binding.collapsingToolbar.title?.toString())
        // The window's insets place the header's expanded title and its content below the status bar.
        assertEquals(DateFormatHolder.toPx(189) - profile.statusBarInset, profile.binding.collapsingToolbar.expandedTitleMarginTop)
        assertEquals(profile.statusBarInset, (profile.binding.contentContainer.layoutParams as android.view.ViewGroup.MarginLayoutParams).topMargin)
    }

    @Test
    fun aChoiceIsPickedFromItsOptionsAndSavedAsItsKey() {
        val (profile, fragment) = openOwnProfile()
        fragment.fieldBindings.getValue("office").clickTarget.performClick()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.listView.performItemClick(dialog.listView.getChildAt(1) ?: dialog.listView, 1, 1L)
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(shadowOf(profile).clickMenuItem(R.id.contactDetailsEdit))
        net.waitFor { net.backend.profileOf(net.userId)["office"] == "lab" }
    }

    /** Once editing ends (here by discarding), a tap on a choice field opens no picker: a pick there would show a value not saved. */
    @Test
    fun aChoiceFieldOpensNoPickerOnceEditingEnds() {
        net.backend.putProfile(net.userId, mapOf("office" to "1"))
        val (profile, fragment) = openOwnProfile()
        profile.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val discard = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        discard.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val office = fragment.fieldBindings.getValue("office")
        assertEquals(android.view.View.VISIBLE, office.container.visibility)

        office.clickTarget.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() === discard)
    }

    @Test
    fun aDateIsPickedOnTheCalendarFromTheStoredOneAndSavedInTheServersForm() {
        net.backend.putProfile(net.userId, mapOf("birthday" to "1906-12-09"))
        val (profile, fragment) = openOwnProfile(""",{"name":"birthday","type":"DATE","order":3}""")
        fragment.fieldBindings.getValue("birthday").inputLayout.editText!!.performClick()
        val picker = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.DatePickerDialog
        assertEquals(Triple(1906, 11, 9), picker.datePicker.run { Triple(year, month, dayOfMonth) })
        picker.updateDate(1992, 0, 1)
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(shadowOf(profile).clickMenuItem(R.id.contactDetailsEdit))
        net.waitFor { net.backend.profileOf(net.userId)["birthday"] == "1992-01-01" }
    }

    /** A date-with-time field shows its time, and a save of the profile keeps it. */
    @Test
    fun aDateWithATimeShowsItsTimeAndASaveKeepsIt() {
        net.backend.putProfile(net.userId, mapOf("meeting" to "2026-03-05T14:30:00.000Z"))
        val (profile, fragment) = openOwnProfile(""",{"name":"meeting","type":"DATETIME","order":3}""")
        val stored = org.joda.time.format.ISODateTimeFormat.dateTimeParser().parseDateTime("2026-03-05T14:30:00.000Z")
        assertEquals(displayDateTimeFormat.print(stored), text(fragment, "meeting"))
        assertTrue(shadowOf(profile).clickMenuItem(R.id.contactDetailsEdit))
        net.waitFor { net.backend.profileOf(net.userId)["skype"] == "ada.new" }
        assertEquals(stored.millis, org.joda.time.format.ISODateTimeFormat.dateTimeParser().parseMillis(net.backend.profileOf(net.userId)["meeting"].toString()))
    }

    /** Under Arabic (its own digits on the calendar's date) the picked date is saved all the same. */
    @Test
    fun aDateIsPickedAndSavedUnderALocaleWithOtherDigits() {
        val before = java.util.Locale.getDefault()
        java.util.Locale.setDefault(java.util.Locale.forLanguageTag("ar-EG"))
        try {
            aDateIsPickedOnTheCalendarFromTheStoredOneAndSavedInTheServersForm()
        } finally {
            java.util.Locale.setDefault(before)
        }
    }

    @Test
    fun aSaveTheServerDoesNotTakeStaysInEditModeAndSaysSo() {
        val (profile, _) = openOwnProfile()
        net.backend.stop()

        assertTrue(shadowOf(profile).clickMenuItem(R.id.contactDetailsEdit))
        net.waitFor { ShadowToast.getTextOfLatestToast() == app.getString(R.string.shared_something_went_wrong) }
        net.waitFor { profile.viewModel.isSaving.value == false }
        assertEquals(true, profile.viewModel.allowBlankFields.value)
        // It is said once: the screen turned afterwards says nothing.
        ShadowToast.reset()
        ownProfile.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, ShadowToast.shownToastCount())
    }

    @Test
    fun aValueTheFieldRefusesStopsTheSaveBeforeAnythingIsSent() {
        val (profile, fragment) = openOwnProfile()
        val phone = fragment.fieldBindings.getValue("phone").inputLayout
        phone.editText!!.setText("not a number")
        assertEquals(app.getString(R.string.contact_details_invalid_phone), phone.error)

        assertTrue(shadowOf(profile).clickMenuItem(R.id.contactDetailsEdit))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(false, profile.viewModel.isSaving.value)
        assertEquals(true, profile.viewModel.allowBlankFields.value)
        assertEquals("ada.old", net.backend.profileOf(net.userId)["skype"])

        // Once the number is put right its error goes, and the save goes through.
        phone.editText!!.setText("+1 555 123 4567")
        assertEquals(null, phone.error)
        assertTrue(shadowOf(profile).clickMenuItem(R.id.contactDetailsEdit))
        net.waitFor { net.backend.profileOf(net.userId)["phone"] == "+1 555 123 4567" }
    }

    /** A ticked checkbox field shows ticked while editing; unticked there, it is saved as "false". */
    @Test
    fun aCheckboxFieldIsUntickedAndSavedAsFalse() {
        net.backend.putProfile(net.userId, mapOf("newsletter" to "true"))
        val (profile, fragment) = openOwnProfile(""",{"name":"newsletter","type":"CHECKBOX","order":3}""")
        val box = fragment.fieldBindings.getValue("newsletter").checkbox
        assertTrue(box.isShown && box.isChecked)
        box.performClick()

        assertTrue(shadowOf(profile).clickMenuItem(R.id.contactDetailsEdit))
        net.waitFor { net.backend.profileOf(net.userId)["skype"] == "ada.new" }
        assertEquals("false", net.backend.profileOf(net.userId)["newsletter"])
    }

    /** Back from editing with every value as stored (here typed back) asks nothing and leaves edit mode. */
    @Test
    fun backWithoutChangesLeavesEditModeWithoutAsking() {
        val (profile, fragment) = openOwnProfile()
        fragment.fieldBindings.getValue("skype").inputLayout.editText!!.setText("ada.old")

        profile.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(null, org.robolectric.shadows.ShadowDialog.getLatestDialog())
        assertEquals(false, profile.viewModel.allowBlankFields.value)
        // A value cleared is a change: Back asks.
        assertTrue(shadowOf(profile).clickMenuItem(R.id.contactDetailsEdit))
        shadowOf(Looper.getMainLooper()).idle()
        fragment.fieldBindings.getValue("skype").inputLayout.editText!!.setText("")
        profile.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(org.robolectric.shadows.ShadowDialog.getLatestDialog())
    }

    @Test
    fun backWithChangesAsksAndDiscardingThemPutsTheStoredValuesBack() {
        val (profile, fragment) = openOwnProfile()

        profile.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(false, profile.viewModel.allowBlankFields.value)
        assertEquals("ada.old", text(fragment, "skype"))
        assertEquals("Edit", menu(profile).findItem(R.id.contactDetailsEdit).title.toString())
        assertEquals("ada.old", net.backend.profileOf(net.userId)["skype"])
    }
}
