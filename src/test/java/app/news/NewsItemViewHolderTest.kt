/*
 * Builds a news row holder outside any list and binds an article that shows its original author,
 * checking the title and the published-by text. It then binds an article without an original
 * author to the same holder and checks that the published-by line is hidden.
 */
package app.news

import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import app.prefs.shared.NewsItem
import app.timeline.tracking.BlogArticle
import com.bumptech.glide.Glide
import com.quaranix.messenger.android.io.model.receive.SenderItemResponse
import com.quaranix.winside.engage.android.databinding.NewsItemBinding
import imagecache.ImageLoader
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A news row of an article shared from another author binds (its published-by colouring reads the row's own views). */
@RunWith(RobolectricTestRunner::class)
class NewsItemViewHolderTest {
    @Test
    fun anArticleWithAnOriginalAuthorBinds() {
        val context = ApplicationProvider.getApplicationContext<android.app.Application>()
        // The holder takes its own lifecycle owner; here it is a bare one whose registry is
        // created without main-thread checks.
        val holder = NewsItemViewHolder(NewsItemBinding.inflate(LayoutInflater.from(context), null, false),
            ImageLoader(context, Glide.with(context)) { it }, "u1", object : LifecycleOwner { override val lifecycle = LifecycleRegistry.createUnsafe(this) })
        // With showOriginalAuthor true and an original author set, the row builds its published-by
        // line from that author's display name.
        holder.bind(NewsItem(BlogArticle(id = "b1", title = "Fair", senderName = "HR", originalAuthor = SenderItemResponse("u2", displayName = "Bea"), showOriginalAuthor = true)))
        assertEquals("Fair", holder.binding.content.title.text.toString())
        assertEquals("Published by Bea", holder.binding.content.publishedBy.text.toString())
        // A recycled row of an article without one shows no published-by line.
        holder.bind(NewsItem(BlogArticle(id = "b2", title = "Own", senderName = "HR")))
        // Binding the same holder again shows that the earlier bind's line does not stay visible.
        assertEquals(android.view.View.GONE, holder.binding.content.publishedBy.visibility)
    }
}
