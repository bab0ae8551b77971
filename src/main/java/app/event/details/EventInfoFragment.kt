/*
 * Shows an event's details in a Compose view hosted by a binding fragment. Hilt injects the image
 * URL formatter and image loader. onViewCreated gives the screen the view model plus three
 * ValueProvider objects, cast to function types, for the formatter, the loader and the URL opener.
 * The fragment is itself the UrlOpener, so link clicks in the screen end in onUrlClick.
 */
package app.event.details

import android.os.Bundle
import android.view.View
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import app.attachments.UrlOpener
import app.base.BaseBindingFragment
import app.binding.delegates.viewBinding
import coil.ImageLoader
import navigation.UrlNavigator
import app.core.BaseUrlResolver as ImageUrlFormatter
import com.quaranix.messenger.android.databinding.FragmentEventInfoBinding
import com.quaranix.messenger.android.feature.events.EventDetailViewModel
import com.quaranix.winside.engage.android.R
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint
class EventInfoFragment :
    BaseBindingFragment(R.layout.fragment_event_info),
    UrlOpener {
    private val viewModel by viewModels<EventDetailViewModel>()

    @Inject
    lateinit var imageUrlFormatter: ImageUrlFormatter

    @Inject
    lateinit var imageLoader: ImageLoader

    private val binding by viewBinding(EventInfoBindFunction)

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        binding.composeView.apply {
            // Disposes the composition when the fragment's view lifecycle is destroyed rather than
            // the fragment's own, so it does not outlive a view the fragment may recreate.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            isNestedScrollingEnabled = false
            setContent {
                @Suppress("UNCHECKED_CAST")
                EventInfoScreen(
                    viewModel,
                    ValueProvider(this@EventInfoFragment, 2) as () -> ImageUrlFormatter?,
                    ValueProvider(this@EventInfoFragment, 1) as () -> ImageLoader,
                    ValueProvider(this@EventInfoFragment, 0) as () -> UrlOpener,
                )
            }
        }
    }

    override fun onUrlClick(url: String) {
        UrlNavigator.open(requireContext(), url)
    }
}
