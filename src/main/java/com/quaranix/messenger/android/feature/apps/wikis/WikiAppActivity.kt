package com.quaranix.messenger.android.feature.apps.wikis

import android.os.Bundle
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import com.quaranix.messenger.android.io.persistence.data.WikiArticle
import com.quaranix.winside.engage.android.R
import app.wiki.ui.WikiClickListener
import app.wiki.ui.WikiDetailFragment

/**
 * Hosts WikiDetailFragment pages. Each clicked article is stacked on top of the one before it.
 */
class WikiAppActivity: BaseActivity(R.layout.activity_wiki_app, 2), WikiClickListener, app.wiki.ui.ParticipationSheet {

    /**
     * The fragment arguments are the intent's extras plus the clicked id. If the intent has no
     * extras, the fragment gets null arguments and never receives wikiId.
     */
    fun openWikiArticle(wikiId: String?, addToBackStack: Boolean, animate: Boolean) {
        val ft = supportFragmentManager.beginTransaction()
        val newFragment: Fragment = WikiDetailFragment()

        var newArgs: Bundle? = intent.extras

        if (newArgs != null) {
            newArgs.putString("wikiAppClickedWikiId", wikiId)
            newArgs.putBoolean("openSubComment", intent.getBooleanExtra("openSubComment", false))
            newArgs.putString("mainCommentId", intent.getStringExtra("mainCommentId"))
        }
        newFragment.arguments = newArgs

        ft.add(R.id.wikiFragmentContainer, newFragment)

        // The back-stack entry is named after the wiki id. The first article, opened from
        // onCreate, is added without one.
        if (addToBackStack) ft.addToBackStack(wikiId)
        if (animate) {
            ft.setCustomAnimations(
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right,
                    android.R.anim.slide_in_left,
                    android.R.anim.slide_out_right
            )
        }
        ft.commit()
    }

    override fun onWikiArticleClick(wikiArticle: WikiArticle) {
        openWikiArticle(wikiArticle.id, true, true)
    }

    override fun onBackPressed() {

        // The top fragment gets the back press first. If it returns true, the press is consumed
        // and nothing is popped.
        val fragment = supportFragmentManager.fragments.lastOrNull()
        if (fragment is WikiDetailFragment) {
            if (fragment.handleBackPressed()) {
                // Back press was handled by the fragment
                return
            }
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A re-created screen (the device turned) has its opened articles (or list) back already.
        if (savedInstanceState != null) return
        if (intent.hasExtra("appId")) return openWikiApp() // S6B-WIKI: opened as a wiki app: its article list
        // A missing id becomes "", so the fragment always gets a non-null string.
        val wikiId = intent.getStringExtra("wikiAppClickedWikiId") ?: ""
        openWikiArticle(wikiId, false, false)
    }

    /** The wiki app's article list, over the intent's extras ("appId", "senderId"). */
    private fun openWikiApp() {
        supportFragmentManager.beginTransaction()
            .add(R.id.wikiFragmentContainer, app.wiki.ui.WikiAppFragment().apply { arguments = intent.extras })
            .commit()
    }

    /** An article tapped inside the shown one (its sub-articles) stacks over it, as a tapped article does. */
    override fun onWikiArticle(wikiArticle: WikiArticle) = onWikiArticleClick(wikiArticle)

    override fun onUrlClick(url: String) {
        navigation.UrlNavigator.open(this, url)
    }
}
