/*
 * Takes in content that other apps share: a logged-out user is sent to onboarding and the screen
 * ends at once; otherwise it shows the toolbar and ShareReceiverFragment and hands the shared file
 * URIs or text to ShareReceiverViewModel. Any error the view model reports closes the screen, and
 * going back empties the view model's map of pending uploads.
 */
package com.quaranix.messenger.android.feature.sharereceiver

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.widget.Toast
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.quaranix.messenger.android.feature.onboard.OnBoardingActivity
import com.quaranix.winside.engage.android.R
import databinding.ActivityShareReceiverBinding
import mc.ToolbarBinding
import kotlinx.coroutines.launch
import app.sharereceiver.ShareReceiverFragment
import app.base.BaseActivity as ActivityBase
import java.net.URI

class ShareReceiverActivity : ActivityBase() {

    private val fragmentManager = supportFragmentManager
    /**
     * Scoped to this activity by viewModels(), so it outlives a rotation; that is why the shared
     * content is only read on first creation.
     */
    private val viewModel: ShareReceiverViewModel by viewModels()

    override fun onBackPressed() {
        super.onBackPressed()
        // The clear runs as a coroutine in the view model's own scope (its db dispatcher plus
        // job), so a later sendUploads finds nothing to send.
        viewModel.launch { viewModel.uriMap.clear() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Checked before any layout is inflated, so a logged-out user never sees this screen.
        if (!appPreferences.isLoggedIn()) {
            // user needs to login first
            val loginIntent = Intent(navigator.context, OnBoardingActivity::class.java).apply {
                // NEW_TASK with CLEAR_TASK starts onboarding in a fresh task and drops this screen
                // and whatever was under it.
                flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
            navigator.startActivity(loginIntent)
            finish()
            return
        }

        val binding = ActivityShareReceiverBinding.inflate(layoutInflater, null, false)
        val toolbarBinding = ToolbarBinding.bind(binding.root)
        setContentView(binding.root)

        toolbarBinding.title.text = resources.getString(R.string.shared_share_with)
        toolbarBinding.closeButton.setOnClickListener { finish() }

        // A re-created screen (the device turned) has its chats list back already.
        if (savedInstanceState == null)
        fragmentManager
            .beginTransaction()
            .add(
                R.id.shareReceiverFragmentContainer,
                ShareReceiverFragment(),
                null,
            )
            .commit()

        // LiveData hands over the initial null first, and the observer skips it; only a real error
        // ends the screen.
        viewModel.error.observe(this, Observer { error ->
            if (error == null) return@Observer
            finish()
        })

        // The shared content is only taken over on the first creation.
        if (savedInstanceState != null) return

        // A null intent or any other action takes nothing over: uris stays an empty list and
        // sharedText stays null.
        when (intent?.action) {
            Intent.ACTION_SEND -> {
                // EXTRA_STREAM is checked before EXTRA_TEXT, so a share carrying both is taken as
                // a file and its text is dropped.
                if (intent.hasExtra(Intent.EXTRA_STREAM)) {
                    // Check if the chat backend blocks file uploads.
                    if (appPreferences.isChatFileUploadBlocked()) {
                        Toast.makeText(this, R.string.share_unsupported_format, Toast.LENGTH_LONG).show()
                    } else {
                        // single file
                        (intent.getParcelableExtra<Parcelable>(Intent.EXTRA_STREAM) as? Uri)?.let {
                            viewModel.uris.postValue(listOf(URI.create(it.toString())))
                        }

                    }
                } else if (intent.hasExtra(Intent.EXTRA_TEXT)) {
                    // share text
                    viewModel.sharedText = intent.getStringExtra(Intent.EXTRA_TEXT)
                } else {
                    Toast.makeText(this, R.string.share_unsupported_format, Toast.LENGTH_LONG).show()
                }
            }
            // EXTRA_STREAM is not checked here: a missing list becomes emptyList() and is posted
            // anyway.
            Intent.ACTION_SEND_MULTIPLE -> {
                if (appPreferences.isChatFileUploadBlocked()) {
                    Toast.makeText(this, R.string.share_unsupported_format, Toast.LENGTH_LONG).show()
                } else {
                viewModel.uris.postValue(
                    intent.getParcelableArrayListExtra<Parcelable>(Intent.EXTRA_STREAM)
                        ?.map { URI.create(it.toString()) } ?: emptyList()
                )
                }
            }
        }
    }
}
