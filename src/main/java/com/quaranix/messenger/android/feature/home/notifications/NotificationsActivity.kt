/*
 * Shows a toolbar titled from the launching intent and hosts a feeds container fragment set to the
 * notifications feed type. After recreation, the fragment manager's tag lookup returns the
 * existing fragment, so it is reused rather than built and added again.
 */
package com.quaranix.messenger.android.feature.home.notifications

import android.os.Bundle

import app.binding.delegates.viewBinding

import app.base.BaseBindingFragment as BaseFragment
import com.quaranix.winside.engage.android.R

import com.quaranix.messenger.android.databinding.ActivityOtherAppsBinding

import app.news.PageType as FeedType
import app.news.FeedsContainerFragment

import app.base.BaseActivity

class NotificationsActivity : BaseActivity(R.layout.activity_other_apps) {

    private val binding by viewBinding(ActivityOtherAppsBinding::bind)

    var feedFragment: FeedsContainerFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setSupportActionBar(binding.coyoToolbar)
        // A missing sender name leaves the title empty.
        supportActionBar?.title = intent.getStringExtra("senderName") ?: ""
        binding.coyoToolbar.setNavigationOnClickListener { finish() }

        val fragmentManager = supportFragmentManager
        // A new fragment, with its feed type argument, is created only when no fragment with this
        // tag already exists.
        val fragment = fragmentManager.findFragmentByTag("tag_feeds_container_fragment")
            ?: FeedsContainerFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("feedType", FeedType.NOTIFICATIONS)
                }
            }
        feedFragment = fragment as FeedsContainerFragment

        // A restored fragment is already added, so this check keeps it from being added a second
        // time under the same tag.
        if (!feedFragment!!.isAdded) {
            fragmentManager
                .beginTransaction()
                .add(binding.container.id, feedFragment as BaseFragment, "tag_feeds_container_fragment")
                .commit()
        }
    }
}
