package com.quaranix.messenger.android.feature.home.timeline.shareitem

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import callbacks.DispatchLambda
import imagecache.ImageLoader

/**
 * The share screen: a navigation host whose two routes, the message ("share_message", first) and
 * the target choice ("select_target"), DispatchLambda 4 adds for the hosting activity.
 */
@Composable
fun ShareItemContent(viewModel: ShareItemViewModel, imageLoader: ImageLoader) {
    val activity = LocalContext.current as ShareItemActivity
    val controller = rememberNavController()
    NavHost(controller, startDestination = "share_message") {
        DispatchLambda(4, activity, controller).invoke(this)
    }
}
