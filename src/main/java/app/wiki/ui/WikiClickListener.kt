package app.wiki.ui

import com.quaranix.messenger.android.io.persistence.data.WikiArticle

/** Told which wiki article was tapped. */
interface WikiClickListener {
    fun onWikiArticleClick(wikiArticle: WikiArticle)
}
