package app.wiki.ui

import com.quaranix.messenger.android.io.persistence.data.WikiArticle

/** A wiki screen that opens the links and articles tapped in an article. */
interface ParticipationSheet {
    fun onUrlClick(url: String)
    fun onWikiArticle(wikiArticle: WikiArticle)
}
