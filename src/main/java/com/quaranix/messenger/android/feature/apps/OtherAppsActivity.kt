/*
 * Shows a single app's feed under a toolbar titled with the sender's name. It hosts one
 * FeedsContainerFragment, which is found by tag after recreation or else created from the
 * launching intent's extras.
 */
package com.quaranix.messenger.android.feature.apps

import app.base.BaseActivity
import app.callbacks2.OtherAppsBinder
import com.quaranix.winside.engage.android.R
import app.news.FeedsContainerFragment
import app.news.PageType
import app.binding.delegates.ActivityViewBindings

class OtherAppsActivity : BaseActivity(R.layout.activity_other_apps) {

    private val binding by ActivityViewBindings.activityViewBinding(this, OtherAppsBinder)
    var feedFragment: FeedsContainerFragment? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(binding.toolbar)
        // Uses an empty title when the intent has no senderName.
        supportActionBar?.title = intent.getStringExtra("senderName") ?: ""
        binding.toolbar.setNavigationOnClickListener { finish() }

        // After a configuration change the fragment manager restores the fragment, so looking it
        // up by tag avoids creating a second copy.
        feedFragment = supportFragmentManager.findFragmentByTag("tag_feeds_container_fragment") as FeedsContainerFragment?
        if (feedFragment == null) run {
            feedFragment = FeedsContainerFragment()
            val arguments = intent.extras
            // The intent extras are forwarded, with feedType set to SINGLE_APP. If the intent has
            // no extras, the fragment gets null arguments and no feedType.
            arguments?.putSerializable("feedType", PageType.SINGLE_APP)
            feedFragment?.arguments = arguments
        }
        // A restored fragment is already added and is skipped. Only a newly created one is
        // committed into the feeds container.
        if (feedFragment?.isAdded == false) {
            supportFragmentManager.beginTransaction().add(
                binding.feedsContainer.id,
                feedFragment!!,
                "tag_feeds_container_fragment"
            ).commit()
        }
    }
}
