package com.quaranix.messenger.android.feature.main

import android.content.ComponentName
import android.content.pm.ActivityInfo
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.di2.AppComponent2
import app.network.NetworkFixture
import com.quaranix.messenger.android.CoyoApplication
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity
import com.quaranix.messenger.android.feature.terms.AcceptTermsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The launcher as Android opens it, on the application's graph: it routes to the first screen. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()

    @Test
    fun aNewUserIsRoutedToOnboarding() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(OnBoardingActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }

    @Test
    fun aSignedInUserIsRoutedHomeOnceTheTextsAreLoaded() {
        val net = NetworkFixture()
        try {
            net.signIn(app.sharedPrefsStorage)
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            net.waitFor { shadowOf(activity).peekNextStartedActivity() != null }
            assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        } finally {
            net.stop()
        }
    }

    /** Terms the tenant requires come first: declining them leads to onboarding; accepting them is stored on the server and leads home, and the next start goes home. */
    @Test
    fun termsToAcceptComeFirstDecliningLeadsToOnboardingAndAcceptingHomeForGood() {
        val net = NetworkFixture()
        try {
            net.signIn(app.sharedPrefsStorage)
            app.sharedPrefsStorage.settings.getBoolean("system_wide_terms_required").set(true)
            app.sharedPrefsStorage.setHasToAgreeTerms(true)
            fun start() = Robolectric.buildActivity(MainActivity::class.java).setup().get().let { launcher ->
                net.waitFor { shadowOf(launcher).peekNextStartedActivity() != null }
                shadowOf(launcher).nextStartedActivity
            }
            fun answer(button: Int) = Robolectric.buildActivity(AcceptTermsActivity::class.java, start().also {
                assertEquals(AcceptTermsActivity::class.java.name, it.component!!.className)
            }).setup().get().let { terms ->
                terms.findViewById<android.view.View>(button).performClick()
                net.waitFor { terms.isFinishing }
                shadowOf(terms).nextStartedActivity.component!!.className
            }
            assertEquals(OnBoardingActivity::class.java.name, answer(com.quaranix.winside.engage.android.R.id.declineButton))
            assertEquals(HomeActivity::class.java.name, answer(com.quaranix.winside.engage.android.R.id.acceptButton))
            assertEquals(setOf(net.userId), net.backend.termsAccepted)
            assertEquals(HomeActivity::class.java.name, start().component!!.className)
        } finally {
            net.stop()
        }
    }

    /** A link of the signed-in domain, opened from another app, reaches the launcher, and the home screen opens its screen. */
    @Test
    fun aLinkOfTheServerOpensItsScreenOverHome() {
        val net = NetworkFixture()
        try {
            net.signIn(app.sharedPrefsStorage)
            val link = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("https://${app.sharedPrefsStorage.getDomain()}/timeline/item/t1"))
                .addCategory(android.content.Intent.CATEGORY_BROWSABLE)
            val handler = app.packageManager.queryIntentActivities(link, 0).single().activityInfo.name
            val launcher = Robolectric.buildActivity(MainActivity::class.java, link.setClassName(app, handler)).setup().get()
            net.waitFor { shadowOf(launcher).peekNextStartedActivity() != null }
            val home = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("t1", shadowOf(home).nextStartedActivity.getStringExtra("timelineItemId"))
        } finally {
            net.stop()
        }
    }

    private fun putTeamChat(net: NetworkFixture) = net.backend.putChannel(mapOf("id" to "c9", "type" to "GROUP", "name" to "Team", "updatedId" to 1,
        "updated" to 1L, "members" to listOf(mapOf("contact" to mapOf("id" to net.userId, "displayName" to "Ada")))))

    /** A push about the chat c9, as the launcher gets it. */
    private fun chatPush() = android.content.Intent(app, MainActivity::class.java)
        .putExtra("eventType", "SUBJECT_EVENT_TYPE").putExtra("target", """{"params":{"id":"c9"}}""")

    /** A push about a chat not yet on the phone: the start screen asks the server for it off the main thread, then opens it. */
    @Test
    fun aPushAboutAChatNotOnThePhoneIsFetchedOffTheMainThread() {
        val net = NetworkFixture()
        try {
            net.signIn(app.sharedPrefsStorage)
            putTeamChat(net)
            val release = java.util.concurrent.CountDownLatch(1)
            var asked = false
            var heldTheScreen = false
            net.backend.beforeAnswer = { r ->
                if (r.path!!.endsWith("message-channels/c9")) { asked = true; heldTheScreen = !release.await(3, java.util.concurrent.TimeUnit.SECONDS) }
            }
            val launcher = Robolectric.buildActivity(MainActivity::class.java, chatPush()).setup().get()
            net.waitFor { asked }
            release.countDown()
            net.waitFor { generateSequence { shadowOf(launcher).nextStartedActivity }.any { it.getStringExtra("channelId") == "c9" } }
            assertTrue(!heldTheScreen)
        } finally {
            net.stop()
        }
    }

    /** A push about a chat already on the phone opens it once, not again when the server's copy of the chat is stored. */
    @Test
    fun aPushAboutAChatOnThePhoneOpensItOnce() {
        val net = NetworkFixture()
        try {
            net.signIn(app.sharedPrefsStorage)
            putTeamChat(net)
            val channels = AppComponent2.createChannelsRepository(app.component as AppComponent2)
            channels.getChannel("c9").blockingGet()
            // The server's answer is held until the stored chat has opened, as on a phone where the network is the slower.
            val release = java.util.concurrent.CountDownLatch(1)
            var answered = false
            net.backend.beforeAnswer = { r -> if (r.path!!.endsWith("message-channels/c9")) { release.await(5, java.util.concurrent.TimeUnit.SECONDS); answered = true } }
            val launcher = Robolectric.buildActivity(MainActivity::class.java, chatPush()).setup().get()
            val opened = mutableListOf<String?>()
            val collect = { generateSequence { shadowOf(launcher).nextStartedActivity }.forEach { opened += it.getStringExtra("channelId") } }
            net.waitFor { collect(); opened.contains("c9") }
            release.countDown()
            // The server's copy of the chat is stored: one more change of the chat's row.
            net.waitFor { answered }
            repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            collect()
            assertEquals(listOf("c9"), opened.filterNotNull())
        } finally {
            net.stop()
        }
    }

    /** A push about a blog article opens the article, which the screen then loads from the server. */
    @Test
    fun aPushAboutABlogArticleOpensIt() {
        val net = NetworkFixture()
        try {
            net.signIn(app.sharedPrefsStorage)
            net.backend.blogArticles.add(mapOf("id" to "b1", "appId" to "a1", "senderId" to "s1", "title" to "Spring fair"))
            val push = android.content.Intent(app, MainActivity::class.java)
                .putExtra("eventType", "BLOG_EVENT_TYPE").putExtra("target", """{"params":{"id":"b1","appId":"a1","senderId":"s1"}}""")
            val launcher = Robolectric.buildActivity(MainActivity::class.java, push).setup().get()
            var opened: android.content.Intent? = null
            net.waitFor { opened = shadowOf(launcher).nextStartedActivity; opened != null }
            val article = Robolectric.buildActivity(com.quaranix.messenger.android.feature.home.news.BlogArticlesActivity::class.java, opened).setup().get()
            val fragment = article.supportFragmentManager.fragments.filterIsInstance<app.news.BlogArticleFragment>().single()
            net.waitFor { fragment.articleItem != null }
            assertEquals("Spring fair", fragment.requireView().findViewById<android.widget.TextView>(com.quaranix.winside.engage.android.R.id.articleTitle).text.toString())
        } finally {
            net.stop()
        }
    }

    /**
     * Back from the screen the launcher opened leaves the app: the launcher routes again whenever it is shown, so
     * it must keep no place under that screen (Android drops a no-history screen once another covers it).
     */
    @Test
    fun theLauncherKeepsNoPlaceUnderTheScreenItOpens() {
        val launcher = Robolectric.buildActivity(MainActivity::class.java).setup()
        shadowOf(Looper.getMainLooper()).idle()
        launcher.pause().stop().restart().start().resume()
        shadowOf(Looper.getMainLooper()).idle()
        val started = listOfNotNull(shadowOf(launcher.get()).nextStartedActivity, shadowOf(launcher.get()).nextStartedActivity)
        assertEquals(List(2) { OnBoardingActivity::class.java.name }, started.map { it.component!!.className })
        val info = app.packageManager.getActivityInfo(ComponentName(app, MainActivity::class.java), 0)
        assertTrue(info.flags and ActivityInfo.FLAG_NO_HISTORY != 0)
    }
}
