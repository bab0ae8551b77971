/*
 * Checks WikiArticleDiffCallback on two kinds of item. Two articles with the same id but different
 * titles are treated as one item whose contents changed. Two uploads with the same id but
 * different states are not the same item under the callback built with 3.
 */
package app.wiki.ui

import app.timeline.tracking.AttachmentUpload
import com.quaranix.messenger.android.io.model.UploadState
import com.quaranix.messenger.android.io.model.receive.WikiArticleResponse
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import wikidata.toWikiArticle

class WikiArticleDiffCallbackTest {
    /**
     * Every article here shares the id w1, so only the title varies between them.
     */
    private fun article(title: String) = WikiArticleResponse().apply { id = "w1"; this.title = title }.toWikiArticle()

    /**
     * The uploads differ only in their state; id and every other field are identical.
     */
    private fun upload(state: UploadState) = AttachmentUpload("u1", null, null, null, null, null, 1L, null, state, false)

    @Test
    fun articlesAreOneItemByIdButUploadsOnlyWhenEqual() {
        val diff = WikiArticleDiffCallback(1)
        assertTrue(diff.areItemsTheSame(article("Old"), article("New")))
        assertFalse(diff.areContentsTheSame(article("Old"), article("New")))

        val uploads = WikiArticleDiffCallback(3)
        assertFalse(uploads.areItemsTheSame(upload(UploadState.QUEUED), upload(UploadState.UPLOADED)))
    }
}
