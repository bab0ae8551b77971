/*
 * Shows the launchpad. On creation it sets the launchpad_animation preference to false and renders
 * LaunchpadContent with the view model, the injected image loader and the base URL resolver. It
 * then reports a Launchpad state change through the view model's tracker.
 */
package com.quaranix.messenger.android.feature.launchpad

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import app.base.BaseActivity
import app.core.BaseUrlResolver
import imagecache.ImageLoader
import javax.inject.Inject
import restrictions.RestrictionPrefs

class LaunchpadActivity : BaseActivity(0, 26) {

    @Inject
    lateinit var baseUrlResolver: BaseUrlResolver

    @Inject
    lateinit var imageLoader: ImageLoader

    private val viewModel: LaunchpadViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        sharedPrefs().preferences
            .getBoolean("launchpad_animation", RestrictionPrefs.BOOLEAN_DEFAULT)
            .set(false)

        setContent {

            LaunchpadContent(viewModel, imageLoader, baseUrlResolver)

        }

        viewModel.mixpanelManager.trackStateChange("Launchpad")
    }
}
