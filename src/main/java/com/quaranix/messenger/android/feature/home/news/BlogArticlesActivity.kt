/*
 * Hosts a single BlogArticleFragment in articlesFragmentContainer and hands it the launching
 * intent's extras as its arguments. The add is committed only when there is no saved state.
 */
package com.quaranix.messenger.android.feature.home.news

import android.os.Bundle
import app.news.BlogArticleFragment
import com.quaranix.winside.engage.android.R
import app.base.BaseActivity

class BlogArticlesActivity : BaseActivity(R.layout.activity_blog_articles, 20) {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val supportFragmentManager = this.supportFragmentManager
        val articlesFragmentContainer = supportFragmentManager.beginTransaction()
        val blogArticleFragment = BlogArticleFragment()
        // Extras are passed as they are, so a launch without extras leaves the fragment with null
        // arguments.
        blogArticleFragment.setArguments(this.getIntent().getExtras())
        articlesFragmentContainer.add(R.id.articlesFragmentContainer, blogArticleFragment, null)
        // A re-created screen (the device turned) has its article back already.
        if (bundle == null) articlesFragmentContainer.commit()
    }
}
