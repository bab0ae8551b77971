/*
 * Collects the view model's header and links flows and its loading LiveData as Compose state, so
 * each update redraws the screen. Links are laid out lazily, one tappable text row each. Tracking
 * happens before the URL check, so a link without a URL still counts as a click.
 */
package com.quaranix.messenger.android.feature.launchpad

import android.app.Activity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import app.compose.ui.ToolbarButtonContent
import app.core.BaseUrlResolver
import imagecache.ImageLoader

/**
 * The launchpad screen: the header's title with a back arrow (ToolbarButtonContent 0), then every
 * link; a tap is tracked and opens the link (a link of the app's own domain resolved against it)
 * as the app opens links.
 */
@Composable
fun LaunchpadContent(viewModel: LaunchpadViewModel, @Suppress("UNUSED_PARAMETER") imageLoader: ImageLoader, baseUrlResolver: BaseUrlResolver) {
    val context = LocalContext.current
    val header by viewModel.header.collectAsState()
    val links by viewModel.links.collectAsState()
    // observeAsState needs a start value: false keeps the spinner hidden until loadingState first
    // emits.
    val loading by viewModel.loadingState.observeAsState(false)
    Column(Modifier.fillMaxSize()) {
        TopAppBar(
            title = { Text(header.title) },
            navigationIcon = { ToolbarButtonContent(0) { (context as? Activity)?.onBackPressed() } },
        )
        // The spinner sits above the list rather than replacing it, so links already loaded stay
        // visible while loading goes on.
        if (loading) CircularProgressIndicator(Modifier.padding(16.dp))
        LazyColumn {
            items(links) { link ->
                Text(
                    link.title.orEmpty(),
                    Modifier.fillMaxWidth().clickable {
                        viewModel.trackLaunchpadClick("Launchpad", link, link.title.orEmpty())
                        // A link with no url ends the click here, after it has already been
                        // tracked, and nothing is opened.
                        val url = link.url?.let { baseUrlResolver.resolveUrl(it) } ?: return@clickable
                        navigation.UrlNavigator.open(context, url)
                    }.padding(16.dp),
                )
            }
        }
    }
}
