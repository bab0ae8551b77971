/*
 * Turns one View.OnClickListener into many click actions, chosen by the integer clickType given at
 * construction and applied to the two untyped arguments. Each branch of onClick casts firstArg and
 * secondArg to the types that branch expects, then hands off to login, search, language, reset,
 * URL, media, attachment, link-preview or timeline-header code. The caller must pair each
 * clickType with arguments of the matching types and order, because nothing is checked until the
 * click itself. Any clickType outside 0 to 22 falls through to the else branch, which expects n_2
 * and another click listener.
 */
package app.onboard

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import app.attachments.UrlOpener
import app.downloads.toFileUri
import app.files.FileDownloadFragment
import app.linkpreview.LinkPreviewListener
import app.query.CommunityQueryContext
import app.search.CommunityItem
import app.search.PageActions
import app.search.PageItem
import app.search.SearchFilterAdapter
import app.search.SearchFilterHolder
import app.search.SearchFilterState
import app.search.SearchFilterViewHolder
import app.search.SearchResultsFragment
import settings.LanguageViewHolder
import app.teaser.TeaserFragment
import app.timeline.TimelineMoreOptionsSheet
import app.urls.normalizeVideoUrl
import app.urls.resolveUrl
import app.util.findFragmentActivity
import app.widget.content.ButtonWidgetHolder
import app.widget.content.ImageWidgetFragment
import app.widget.content.MediaAlbumViewHolder
import app.widget.content.VideoWidgetHolder
import com.quaranix.messenger.android.databinding.SearchInputBinding
import com.quaranix.messenger.android.feature.settings.LanguageActivity
import com.quaranix.messenger.android.feature.settings.password.PasswordFragment
import com.quaranix.messenger.android.io.model.LinkPreviewResponse
import com.quaranix.messenger.android.io.model.receive.AuthProvider
import com.quaranix.messenger.android.io.model.receive.LanguagesResponse
import com.quaranix.messenger.android.io.model.receive.TimelineItemType
import com.quaranix.messenger.android.io.model.receive.VideoPreviewResponse
import com.quaranix.messenger.android.io.model.receive.WidgetMediaFileResponse
import com.quaranix.messenger.android.io.persistence.data.Attachment
import com.quaranix.messenger.android.io.persistence.data.Community
import com.quaranix.messenger.android.io.persistence.data.FileDetails
import com.quaranix.messenger.android.io.persistence.data.Page
import com.quaranix.messenger.android.io.persistence.data.TeaserSlide
import com.quaranix.messenger.android.io.persistence.data.WidgetSettings
import com.quaranix.messenger.android.views.AttachmentDocs
import com.quaranix.messenger.android.views.AttachmentWithPreview
import com.quaranix.messenger.android.views.StoryHeaderView
import com.quaranix.messenger.android.views.TimelineHeaderView
import com.quaranix.winside.engage.android.R
import com.google.android.material.button.MaterialButton
import hl.n_2
import hz.c_2
import kotlinx.coroutines.launch

/**
 * Click listener whose behaviour is selected by [clickType], acting on [firstArg] and [secondArg].
 */
class FlowShare(val clickType: Int, val firstArg: Any?, val secondArg: Any?) :
    View.OnClickListener {

    /**
     * Fixes clickType 13 and puts the list first and the holder second, matching the order that
     * branch 13 casts them in.
     */
    constructor( delegate: MediaAlbumViewHolder,list: ArrayList<WidgetMediaFileResponse>) : this(13,list,delegate)

    /**
     * The bare `as` casts both check the type and smart-cast the argument for the rest of the
     * branch, so a wrong pairing throws ClassCastException on click rather than at construction.
     */
    override fun onClick(view: View) {
        when (clickType) {
            // Only the first provider is used; an empty list makes firstOrNull return null and the
            // click does nothing.
            0 -> {
                secondArg as LoginFragment
                (firstArg as List<AuthProvider>).firstOrNull()?.let { secondArg.viewModel.loginWith(it) }
            }

            1 -> {
                // The login call goes through the item's listener, which must be a LoginFragment,
                // not through the provider itself.
                firstArg as AuthProviderItem
                secondArg as AuthProvider
                (firstArg.listener as LoginFragment).viewModel.loginWith(secondArg)
            }

            2 -> {
                firstArg as PageItem
                secondArg as PageActions
                // If result or data is null, the non-null cast throws instead of skipping the
                // selection.
                val page = firstArg.result?.data as Page
                secondArg.pageListener.onPageSelected(page)
            }

            3 -> {
                firstArg as CommunityItem
                secondArg as PageActions
                // Same as branch 2, but the data must be a Community and goes to the community
                // listener.
                val community = firstArg.result?.data as Community
                secondArg.communityListener.onCommunitySelected(community)
            }

            4 -> {
                firstArg as SearchFilterAdapter
                secondArg as SearchFilterHolder
                val filter = firstArg.filters[secondArg.d()]
                // The tapped filter is flipped before either path runs. For example, with ALL
                // selected and A not, tapping A makes A selected and then clears ALL.
                filter.selected = !filter.selected
                if (filter.id == "ALL") {
                    // ALL goes through selectOnly whatever its flipped value now is.
                    firstArg.selectOnly(filter.id)
                } else {
                    firstArg.h(secondArg.d())
                    // first throws NoSuchElementException if the list has no filter with id ALL.
                    firstArg.filters.first { it.id == "ALL" }
                        .selected = false
                    firstArg.g()
                }
            }

            5 -> {
                firstArg as SearchInputBinding
                secondArg as SearchResultsFragment
                // Both the visible text and the view model's query are cleared, so the field and
                // the search state stay in step.
                firstArg.searchInput.text?.clear()
                secondArg.viewModel.searchQuery.set("")
            }

            6 -> {
                firstArg as SearchFilterState
                secondArg as SearchFilterViewHolder
                // Unlike branch 4, this branch changes no selection flags; it only reports the
                // filter at the holder's index to the listener.
                firstArg.listener.onFilterClicked(firstArg.filters[secondArg.d()])
            }

            7 -> {
                firstArg as LanguageViewHolder
                secondArg as LanguagesResponse
                val activity = firstArg.listener as LanguageActivity
                // Tapping the language that is already stored as contentLanguage does nothing.
                if (secondArg.language != activity.sharedPrefsStorage.contentLanguage) {
                    val viewModel = activity.viewModel
                    val language = secondArg.language
                    // The update runs in a coroutine on the view model, so the selection flags and
                    // preference below are set without waiting for it.
                    viewModel.launch { viewModel.updateLanguage(language) }
                    val adapter = activity.languageAdapter
                    val selectedLanguage = secondArg.language
                    for (item in adapter.items as List<LanguagesResponse>) {
                        // This marks every item whose language equals the tapped one and unmarks
                        // the rest. For example, items en and de with de tapped become en false
                        // and de true.
                        item.selected = item.language == selectedLanguage
                    }
                    adapter.g()
                    // The preference is written only after the list has been changed, under the
                    // key key_content_language.
                    activity.sharedPrefsStorage.preferences
                        .string("key_content_language", "")
                        .set(secondArg.language)
                }
            }

            8 -> {
                firstArg as PasswordFragment
                secondArg as MaterialButton
                // The confirmation result is observed for the fragment's view lifecycle, so no
                // result is delivered once that view is destroyed.
                firstArg.viewModel.showConfirmation(
                    R.string.security_reset_app_confirmation_title,
                    R.string.security_reset_app_confirmation_subtitle,
                    R.string.shared_reset,
                    R.string.shared_cancel,
                ).observe(firstArg.viewLifecycleOwner) {
                    // Only an explicit true resets the app; false or null leave it unchanged.
                    if (it == true) {
                        firstArg.viewModel.resetApp(secondArg)
                    }
                }
            }

            9 -> {
                firstArg as FileDownloadFragment
                secondArg as FileDetails
                // The file is opened through the navigator as the URI built by toFileUri.
                firstArg.navigator.openUri(secondArg.toFileUri())
            }

            10 -> {
                firstArg as TeaserSlide
                secondArg as TeaserFragment
                // A slide without a url does nothing; otherwise the url is passed through
                // resolveUrl with the backend base URL before it is opened.
                firstArg.url?.let { url ->
                    secondArg.urlNavigator.openUrl(resolveUrl(url, secondArg.backendConfig.baseUrl))
                }
            }

            11 -> {
                firstArg as WidgetSettings.ButtonWidgetSettings
                secondArg as ButtonWidgetHolder
                // Same as branch 10, but the base URL comes from the holder.
                firstArg.url?.let { url ->
                    secondArg.urlNavigator.openUrl(resolveUrl(url, secondArg.baseUrl))
                }
            }

            12 -> {
                firstArg as ImageWidgetFragment
                secondArg as WidgetSettings.ImageWidgetSettings
                // Unlike branches 10 and 11, linkUrl is opened as given, with no null check and no
                // resolveUrl.
                firstArg.urlNavigator.openUrl(secondArg.linkUrl)
            }

            13 -> {
                firstArg as List<WidgetMediaFileResponse>
                secondArg as MediaAlbumViewHolder
                // The viewer always opens at index 0, with every file turned into a media item in
                // list order.
                secondArg.navigator.openMediaViewer(0, firstArg.map { MediaAlbumViewHolder.toMediaItem(it) })
            }

            14 -> {
                firstArg as WidgetSettings.VideoWidgetSettings
                secondArg as VideoWidgetHolder
                firstArg.url?.let { src ->
                    val navigator = secondArg.navigator
                    // The url is first put through normalizeVideoUrl, and the ACTION_VIEW intent
                    // lets any installed app that handles that URI open it.
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(normalizeVideoUrl(src)))
                    // If no activity can take the intent, startActivity throws; the catch keeps
                    // the click from crashing and passes a message to c_2.a.l.
                    try {
                        navigator.startActivity(intent)
                    } catch (e: Exception) {
                        c_2.a.l("Could not be opened")
                    }
                }
            }

            15 -> {
                firstArg as () -> Unit
                secondArg as n_2
                // The callback runs before secondArg.a(3) is called.
                firstArg()
                secondArg.a(3)
            }

            16 -> {
                AttachmentDocs.handleAttachmentClick(
                firstArg as AttachmentDocs, secondArg as Attachment)
            }

            17 -> {
                firstArg as Attachment
                secondArg as AttachmentWithPreview
                // An attachment without imageUrl does nothing; otherwise the url and the file name
                // go to the image handler.
                firstArg.imageUrl?.let { url ->
                    secondArg.mOpenImageHandler.openImage(url, firstArg.fileName)
                }
            }

            18 -> {
                firstArg as UrlOpener
                secondArg as LinkPreviewResponse
                // Branch 18 opens the preview's URL directly, while branch 19 passes the whole
                // response to the listener.
                firstArg.openUrl(secondArg.url)
            }

            19 -> {
                firstArg as LinkPreviewListener
                secondArg as LinkPreviewResponse
                firstArg.onLinkPreviewClick(secondArg)
            }

            20 -> {
                firstArg as UrlOpener
                secondArg as VideoPreviewResponse
                firstArg.openUrl(secondArg.url)
            }

            21 -> {
                firstArg as Context
                secondArg as StoryHeaderView
                // If no FragmentActivity can be found from the context, no sheet is shown.
                val activity = findFragmentActivity(firstArg)
                if (activity != null) {
                    // item is lateinit; only go on once it has been set
                    val item = try {
                        secondArg.item
                    } catch (e: UninitializedPropertyAccessException) {
                        null
                    }
                    if (item != null) {
                        val sheet = TimelineMoreOptionsSheet()
                        val fragmentManager = activity.supportFragmentManager
                        // The sheet's query context is keyed by the item's id.
                        val queryContext = CommunityQueryContext(secondArg.item.id)
                        // Report is offered only with the CREATE_REPORTS permission, reported
                        // exactly false and a type other than STORY_POST. A reported value of null
                        // therefore also hides it.
                        val canReport = secondArg.featureManager.sessionStore.permissions
                            .contains("CREATE_REPORTS") &&
                                secondArg.item.reported == false &&
                                secondArg.item.type != TimelineItemType.STORY_POST
                        sheet.showReportOptions(
                            fragmentManager,
                            queryContext,
                            canReport,
                            secondArg.callback,
                        )
                    }
                }
            }

            22 -> {
                firstArg as Context
                secondArg as TimelineHeaderView
                val activity = findFragmentActivity(firstArg)
                if (activity != null) {
                    // item is lateinit; only go on once it has been set
                    val item = try {
                        secondArg.item
                    } catch (e: UninitializedPropertyAccessException) {
                        null
                    }
                    if (item != null) {
                        // Delete needs permissions.delete to be exactly true and a type other than
                        // WIKI, BLOG and STORY_POST. For example, a BLOG item with delete true
                        // gets false.
                        val deletePermission = item.permissions?.delete == true &&
                                secondArg.item.type != TimelineItemType.WIKI &&
                                secondArg.item.type != TimelineItemType.BLOG &&
                                secondArg.item.type != TimelineItemType.STORY_POST
                        val sheet = TimelineMoreOptionsSheet()
                        val fragmentManager = activity.supportFragmentManager
                        val queryContext = CommunityQueryContext(secondArg.item.id)
                        // This uses the same report rule as branch 21.
                        val reportPermission = secondArg.featureManager.sessionStore.permissions
                            .contains("CREATE_REPORTS") &&
                                secondArg.item.reported == false &&
                                secondArg.item.type != TimelineItemType.STORY_POST
                        // This is true only when the session host equals this literal exactly.
                        val isPlayStoreApp =
                            secondArg.featureManager.sessionStore.host == "demo-tenant.example"
                        // Unlike branch 21, this sheet gets the delete flag and the host flag as
                        // well as the report flag.
                        sheet.showOptions(
                            fragmentManager,
                            queryContext,
                            deletePermission,
                            reportPermission,
                            isPlayStoreApp,
                            secondArg.callback,
                        )
                    }
                }
            }

            else -> {
                // The else branch catches every other clickType: it runs the wrapped listener with
                // the same view, then calls firstArg.a(1).
                firstArg as n_2
                (secondArg as View.OnClickListener).onClick(view)
                firstArg.a(1)
            }
        }
    }
}
