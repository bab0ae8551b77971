/*
 * Feeds the launchpad screen and its analytics. At creation it starts loading links into
 * linksFlow, with loadingState, and loads the header into headerFlow on the IO dispatcher, both
 * through the repository. A click is classified by domain and URL shape and sent as a
 * click_launchpad_link event. A favourite toggle edits the matching links in place and re-emits
 * the list.
 */
package com.quaranix.messenger.android.feature.launchpad

import analytics.toEventProperties
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.quaranix.messenger.android.io.model.receive.LaunchpadLink
import app.core.AnalyticsTracker
import app.core.LinkUtils
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import launchpad.LaunchpadHeader
import se.LaunchpadRepository
import app.prefs.shared.SharedPrefsStorage
import translations.TranslationsRepository

class LaunchpadViewModel(
    private val coroutineCtx: CoroutineContext,
    private val launchpadRepository: LaunchpadRepository,
    private val sharedPrefsStorage: SharedPrefsStorage,
    val mixpanelManager: AnalyticsTracker,
    private val translationsRepository: TranslationsRepository
) : ViewModel(), CoroutineScope {

    private val viewModelJob = Job()
    override val coroutineContext: CoroutineContext get() = coroutineCtx + viewModelJob

    /**
     * Starts as an empty list, and the flow is passed to loadLaunchpadLinks.
     */
    private val linksFlow = MutableStateFlow(listOf<LaunchpadLink>())
    val links: StateFlow<List<LaunchpadLink>> = linksFlow

    val loadingState = MutableLiveData(false)

    private val headerFlow = MutableStateFlow(LaunchpadHeader("", "", ""))
    val header: StateFlow<LaunchpadHeader> = headerFlow

    init {
        viewModelScope.launch {
            loadLaunchpadLinks(launchpadRepository, linksFlow, loadingState, translationsRepository)
        }
        // Set after the link load is launched, and the same LiveData is passed to
        // loadLaunchpadLinks.
        loadingState.value = true
        viewModelScope.launch(Dispatchers.IO) {
            loadHeader(launchpadRepository, headerFlow)
        }
    }

    fun trackLaunchpadClick(context: String, link: LaunchpadLink, category: String) {
        // source is internal only when the link's url matches the domain stored in shared
        // preferences.
        val source = when {
            LinkUtils.matchesDomain(link.url, sharedPrefsStorage.getDomain()) -> "internal"
            else -> "external"
        }
        val url = link.url
        // Whether the app opens the link natively, and which kind of content it points to
        val contentSupport = if (url != null) {
            val domain = sharedPrefsStorage.getDomain()
            // Checks run top to bottom and the first match decides, so a URL matching two patterns
            // gets the earlier label. An off-domain URL, or one matching none, yields (false, "").
            when {
                !LinkUtils.matchesDomain(url, domain) -> Pair(false, "")
                LinkUtils.isBlogViewUrl(url) -> Pair(true, "Blog article")
                LinkUtils.isBlogAppUrl(url) -> Pair(true, "Blog App")
                LinkUtils.isWikiListViewUrl(url, domain) -> Pair(true, "Wiki article")
                LinkUtils.isContentAppUrl(url, domain) -> Pair(true, "Content app")
                LinkUtils.isProfileUrl(url) -> Pair(true, "User profile")
                LinkUtils.isTimelineItemUrl(url, domain) -> Pair(true, "Timeline post")
                LinkUtils.isPageTimelineOrBlogUrl(url, domain) -> Pair(true, "Page")
                LinkUtils.isWorkspaceTimelineOrBlogUrl(url, domain) -> Pair(true, "Community")
                LinkUtils.isEventsUrl(url, domain) -> Pair(true, "Event")
                LinkUtils.isFilesUrl(url, domain) -> Pair(true, "File")
                LinkUtils.isHomeUrl(url, domain) -> Pair(true, "Homepage")
                LinkUtils.isPageFileLibraryUrl(url, domain) -> Pair(true, "Page Document app")
                LinkUtils.isWorkspaceFileLibraryUrl(url, domain) -> Pair(true, "Community Document app")
                else -> Pair(false, "")
            }
        } else {
            null
        }
        // Needs link.url to be non-null: a null url leaves contentSupport null, and !! throws
        // before any event is tracked.
        val (nativeSupport, contentType) = contentSupport!!
        // category fills both sectionName and categoryType, and nativeSupport is sent as the
        // string true or false.
        mixpanelManager.trackEvent(
            "click_launchpad_link",
            toEventProperties(
                mapOf(
                    "sectionName" to category,
                    "categoryType" to category,
                    "source" to source,
                    "contentType" to contentType,
                    "context" to context,
                    "nativeSupport" to nativeSupport.toString()
                )
            )
        )
    }

    /**
     * Marks the link [linkId] at [url] as a favourite or not. The links are handed out again: the
     * flow holds equal links (title and address), so it is emptied first for the star to follow.
     */
    fun updateLink(linkId: String?, url: String?, favorite: Boolean) {
        val links = linksFlow.value
        // favorite is written on the existing objects. A link must match both id and url, with
        // nulls comparing equal to nulls, and with no match the same list is simply re-emitted.
        links.filter { it.id == linkId && it.url == url }.forEach { it.favorite = favorite }
        linksFlow.value = emptyList()
        linksFlow.value = links
    }
}
