package launchpad

import com.quaranix.messenger.android.feature.launchpad.LaunchpadViewModel
import kotlinx.coroutines.CoroutineScope

/** The launchpad star's job (DispatchingAction 25): the link [linkId] at [url] becomes a favourite, or stops being one ([pinned]). */
class UpdateLinkCoroutine(
    private val pinned: Boolean,
    private val model: LaunchpadViewModel,
    private val linkId: String?,
    private val url: String?,
    @Suppress("UNUSED_PARAMETER") continuation: Any?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = model.updateLink(linkId, url, pinned)
}
