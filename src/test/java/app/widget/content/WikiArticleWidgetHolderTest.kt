/*
 * Binds a wiki article widget holder into a real activity's layout and checks both the found and
 * the not-found state. JUnit builds a fresh instance per test, so the activity, binding and holder
 * fields are new for each test. Clicks are checked through the intents recorded on the activity's
 * shadow.
 */
package app.widget.content

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import app.navigation.Navigator
import app.timeline.tracking.Widget
import bindings.WikiArticleWidgetBinding
import com.quaranix.messenger.android.io.persistence.data.WikiArticleWidget
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import translations.TranslationsRepository
import widgetcontent.WikiArticleWidgetContent

@RunWith(RobolectricTestRunner::class)
class WikiArticleWidgetHolderTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val binding = WikiArticleWidgetBinding.inflate(activity.layoutInflater, FrameLayout(activity), false)
    /**
     * The translations provider returns an empty map, so the holder gets no overrides from it.
     */
    private val holder = WikiArticleWidgetHolder(binding, Navigator(activity), TranslationsRepository(activity.resources, { emptyMap() }))

    /**
     * Settings are null and the content wraps the article; a null article stands for one that
     * could not be loaded.
     */
    private fun widget(article: WikiArticleWidget?) = Widget("w1", "p1", "page", null, null, null, 0, null, null, WikiArticleWidgetContent(article))

    @Test
    fun theArticleOpensItselfAndItsAuthorsProfile() {
        // The modification date is null, which is why the date view is expected to end up empty.
        holder.bind(widget(WikiArticleWidget("a1", "Setup", "https://intranet.example/wiki/a1", null, "u1", "Ada", "https://intranet.example/profile/u1")), 0)

        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(binding.noWikiArticle.visibility, binding.contentContainer.visibility))
        // The texts are CharSequences, so they are mapped to strings before comparing.
        assertEquals(listOf("Setup", "Ada", ""), listOf(binding.articleTitle.text, binding.wikiAuthorName.text, binding.modifiedDate.text).map { it.toString() })
        binding.contentContainer.performClick()
        // Tapping the article body starts an activity whose data is the article URL.
        assertEquals("https://intranet.example/wiki/a1", shadowOf(activity).nextStartedActivity.dataString)
        binding.wikiAuthorName.performClick()
        // Tapping the author starts an activity carrying the author's id as the contactId extra,
        // not the profile URL.
        assertEquals("u1", shadowOf(activity).nextStartedActivity.getStringExtra("contactId"))
    }

    @Test
    fun aMissingArticleShowsTheNotFoundText() {
        holder.bind(widget(null), 0)
        // Flushes pending data-binding updates so the visibilities reflect the null article before
        // they are read.
        binding.executePendingBindings()

        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(binding.noWikiArticle.visibility, binding.contentContainer.visibility))
        assertEquals("This wiki article could not be found.", binding.noWikiArticle.text.toString())
    }
}
