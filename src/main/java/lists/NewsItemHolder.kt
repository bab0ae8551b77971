/*
 * Adds one lazy-list item per FlowShare state, each drawn by InstrumentUtils.LaunchpadContent, and
 * passes the loader, link callback, formatter and view model through unchanged.
 */
package lists

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import app.core.BaseUrlResolver
import app.instrument.InstrumentUtils
import com.quaranix.messenger.android.feature.launchpad.LaunchpadViewModel
import com.quaranix.messenger.android.io.model.receive.LaunchpadLink
import tracking.FlowShare

/** Kind 2: the launchpad list's rows, one category with its links per row. */
class NewsItemHolder(
    private val states: List<FlowShare>,
    private val imageLoader: () -> Any,
    private val onLinkClicked: (LaunchpadLink, String) -> Unit,
    private val imageFormatter: () -> BaseUrlResolver?,
    private val viewModel: LaunchpadViewModel,
    private val kind: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // The lambdas are handed on without being called, so the image loader and the formatter
        // are resolved inside each row.
        scope.items(states) { InstrumentUtils.LaunchpadContent(it, imageLoader, onLinkClicked, imageFormatter, viewModel) }
    }
}
