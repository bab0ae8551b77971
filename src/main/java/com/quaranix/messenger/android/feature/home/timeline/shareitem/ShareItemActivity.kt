/*
 * Hosts the share-item screen: after the base activity's onCreate it sets the Compose content to
 * ShareItemContent, fed with the view model and the injected image loader.
 */
package com.quaranix.messenger.android.feature.home.timeline.shareitem

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.base.BaseActivity
import imagecache.ImageLoader
import javax.inject.Inject

class ShareItemActivity : BaseActivity(0, 25) {

    val viewModel: ShareItemViewModel by viewModels()

    @Inject
    lateinit var imageLoader: ImageLoader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {

            ShareItemContent(viewModel, imageLoader)
        }

    }

}
