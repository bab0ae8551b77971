package com.quaranix.messenger.android.feature.apps.wikis

import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.network.NetworkFixture
import app.wiki.ui.WikiDetailFragment
import com.quaranix.messenger.android.CoyoApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The wiki screen shows the article it was opened on; a tapped article stacks over it and back returns to the first. */
@RunWith(RobolectricTestRunner::class)
class WikiAppActivityTest {
    private val app = ApplicationProvider.getApplicationContext<CoyoApplication>()
    private val net = NetworkFixture().apply { useApiContext(); signInWithCode(); signIn(app.sharedPrefsStorage) }

    @After
    fun stop() = net.stop()

    private fun WikiAppActivity.top() = supportFragmentManager.fragments.filterIsInstance<WikiDetailFragment>().last()

    @Test
    fun theArticleShowsAndATappedOneStacksOverIt() {
        net.backend.apps.add(mapOf("id" to "a1", "senderId" to "c1", "key" to "wiki", "active" to true))
        net.backend.putWikiArticle(mapOf("id" to "w1", "senderId" to "c1", "appId" to "a1", "title" to "Rules"))
        net.backend.putWikiArticle(mapOf("id" to "w2", "senderId" to "c1", "appId" to "a1", "parentId" to "w1", "title" to "Holidays"))
        val intent = Intent(app, WikiAppActivity::class.java).putExtra("wikiAppClickedWikiId", "w1")
            .putExtra("wikiAppId", "a1").putExtra("senderId", "c1")
        val activity = Robolectric.buildActivity(WikiAppActivity::class.java, intent).setup().get()
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); activity.top().binding.toolbar.title?.toString() == "Rules" }

        activity.onWikiArticleClick(activity.top().viewModel.feedItems.value!!.single().copy(id = "w2"))
        net.waitFor { shadowOf(Looper.getMainLooper()).idle(); activity.top().binding.toolbar.title?.toString() == "Holidays" }
        assertEquals("w2", activity.top().requireArguments().getString("wikiAppClickedWikiId"))

        activity.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("w1"), activity.supportFragmentManager.fragments.filterIsInstance<WikiDetailFragment>()
            .map { it.requireArguments().getString("wikiAppClickedWikiId") })
    }
}
