package com.quaranix.messenger.android.feature.home

import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import app.base.BaseActivity
import app.callbacks2.CallbackDispatcher
import app.homepage.SenderItemLoadCoroutine
import com.quaranix.messenger.android.feature.home.homepages.HomepageViewModel
import com.quaranix.winside.engage.android.R
import kotlinx.coroutines.launch

/**
 * A homepage screen, opened on the sender the intent names ("senderId": its id or slug, as a home
 * link carries it): once the sender is loaded, CallbackDispatcher 2 titles the screen with its name
 * and puts the homepage (the landing page of the sender's id) in its container.
 */
class HomepageActivity : BaseActivity(R.layout.activity_homepage) {
    val binding: Views = object : Views {
        override val container: View get() = findViewById(R.id.homepageContainer)
    }

    /** The homepage shown in the container. */
    var profileFragment: Fragment? = null

    private val model by viewModels<HomepageViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A recreated screen keeps the homepage the fragment manager restores (CallbackDispatcher 2 finds it by its tag)
        // and titles it again with the sender's name.
        model.senderItemData.observe(this) { CallbackDispatcher(this, 2)(it) }
        val senderId = intent.getStringExtra("senderId") ?: return
        launch { SenderItemLoadCoroutine(model, senderId) }
    }

    interface Views {
        val container: View
    }
}
