/*
 * Shows the culture cards as a vertical list on a closable screen: onCreate gives the bound
 * RecyclerView a lazily built adapter, a linear layout manager and a spacing decoration, and the
 * close button finishes the activity.
 */
package com.quaranix.messenger.android.feature.feedbackreminder

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import com.quaranix.messenger.android.databinding.ActivityFeedbackCultureCardsBinding
import com.quaranix.winside.engage.android.R
import app.binding.delegates.viewBinding
import javax.inject.Inject
import presenter.PresenterProvider
import reminder.CultureCardsAdapter
import reminder.CultureCardsCallback
import ui.SpacingItemDecoration

class FeedbackCultureCardsActivity :
    BaseActivity(R.layout.activity_feedback_culture_cards, 13),
    CultureCardsCallback {

    @Inject
    lateinit var presenter: PresenterProvider

    /**
     * The adapter gets this activity as its CultureCardsCallback, and lazy creation waits to build
     * it until onCreate first reads it.
     */
    private val adapter by lazy { CultureCardsAdapter(this) }

    private val layoutManager: RecyclerView.LayoutManager by lazy { LinearLayoutManager(this) }

    private val itemDecoration by lazy { SpacingItemDecoration() }

    private val binding by viewBinding(ActivityFeedbackCultureCardsBinding::bind)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inside with, the qualified this@ names point to the activity's own fields, not to the
        // RecyclerView's properties of the same names.
        with(binding.recyclerView) {
            adapter = this@FeedbackCultureCardsActivity.adapter
            layoutManager = this@FeedbackCultureCardsActivity.layoutManager
            addItemDecoration(itemDecoration)
        }

        binding.closeButton.setOnClickListener { finish() }
    }
}
