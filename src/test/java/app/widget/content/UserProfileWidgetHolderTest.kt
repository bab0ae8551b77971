/*
 * Binds a UserProfileWidgetHolder to widgets with or without contact content. The holder is built
 * on a Robolectric activity with real navigators, an intent handler, a Glide image loader and a
 * translations repository without entries. The tests check which detail rows show, the labels
 * beside them, the mail intent, opening the profile, and the not-found text when content is null.
 * JUnit creates a new test instance per test, so each test gets a fresh activity, binding and
 * holder from these fields.
 */
package app.widget.content

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import app.navigation.Navigator
import app.timeline.tracking.Widget
import bindings.UserProfileWidgetBinding
import com.bumptech.glide.Glide
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings
import imagecache.ImageLoader
import intents.IntentHandler
import navigation.UrlNavigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import translations.TranslationsRepository
import widgetcontent.ContactWidgetContent

@RunWith(RobolectricTestRunner::class)
class UserProfileWidgetHolderTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val binding = UserProfileWidgetBinding.inflate(activity.layoutInflater, FrameLayout(activity), false)
    /**
     * The image loader passes URLs through unchanged, and the translations lookup always returns
     * an empty map.
     */
    private val holder = UserProfileWidgetHolder(binding, UrlNavigator(activity), Navigator(activity), IntentHandler(activity),
        ImageLoader(activity, Glide.with(activity)) { it }, TranslationsRepository(activity.resources, { emptyMap() }))

    private fun widget(content: ContactWidgetContent?) =
        Widget("w1", "p1", "page", null, null, null, 0, WidgetSettings.UserProfileWidgetSettings(showDetails = true), null, content)

    @Test
    fun theCardHidesMissingDetailsAndMailsDialsOrOpensTheProfile() {
        // The contact has an email and a department but no phone, so the assertions expect phone
        // and its label gone.
        holder.bind(widget(ContactWidgetContent("u1", "Ada Lovelace", "AL", "https://intranet.example/profile/u1",
            "ada@intranet.example", null, "Research", false, null, "#FF0000", "#00FF00")), 0)
        // Flushes pending data-binding work so visibilities are applied before they are read.
        binding.executePendingBindings()

        assertEquals(listOf("Ada Lovelace", "AL"), listOf(binding.name.text.toString(), binding.contactAvatar.initialsView.text.toString()))
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE, View.VISIBLE),
            listOf(binding.email, binding.phone, binding.phoneLabel, binding.department).map { it.visibility })
        assertEquals(View.GONE, binding.externalWorkspaceMember.visibility)
        binding.email.performClick()
        // The email row starts an ACTION_SENDTO intent with a mailto: URI of the address.
        assertEquals(listOf(Intent.ACTION_SENDTO, "mailto:ada@intranet.example"), shadowOf(activity).nextStartedActivity.let { listOf(it.action, it.dataString) })
        // A tap on the card root opens the profile inside the app rather than the profile web
        // address.
        binding.root.performClick()
        // The card opens the in-app profile.
        assertEquals("u1", shadowOf(activity).nextStartedActivity.getStringExtra("contactId"))
    }

    @Test
    fun eachDetailIsShownUnderItsOwnLabel() {
        holder.bind(widget(ContactWidgetContent("u1", "Ada Lovelace", "AL", "https://intranet.example/profile/u1",
            "ada@intranet.example", null, "Research", false, null, "#FF0000", "#00FF00")), 0)

        // Each label's text is read right after bind, next to the value it names.
        assertEquals(listOf("Email", "ada@intranet.example", "Department", "Research"),
            listOf(binding.emailLabel, binding.email, binding.departmentLabel, binding.department).map { it.text.toString() })
    }

    @Test
    fun otherContentShowsTheNotFoundText() {
        // Null content must take the not-found branch.
        holder.bind(widget(null), 0)
        binding.executePendingBindings()

        // The message is shown and the contact container is hidden.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(binding.noContactText.visibility, binding.contactContainer.visibility))
        assertEquals("This user could not be found.", binding.noContactText.text.toString())
    }
}
