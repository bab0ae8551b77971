/*
 * Routes a view click to one branch picked by caseId. Each branch casts owner and payload to the
 * types it expects, so a listener built with a mismatched pair throws ClassCastException on click.
 * Most branches forward to a navigator, view model or listener reached through owner or payload.
 * The comment sheets switch between collapsed and expanded through BottomSheetBehavior. The
 * password-change and login branches read text from a binding, check it, then chain RxJava calls
 * whose observers are added to the view model's disposables.
 */
package app.contacts2

import android.view.View
import android.widget.TextView
import androidx.lifecycle.viewModelScope
import app.news.BlogArticleFragment as ArticleDetailsFragment
import com.quaranix.messenger.android.feature.home.HomeActivity
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity
import com.quaranix.messenger.android.feature.home.timeline.reportitem.ReportItemActivity
import com.quaranix.messenger.android.io.model.send.ChangePasswordRequest
import com.quaranix.messenger.android.views.SocialComponents2
import com.quaranix.winside.engage.android.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.quaranix.messenger.android.databinding.FragmentOnBoardingChangePasswordBinding
import com.quaranix.messenger.android.databinding.FragmentOnBoardingDomainInputBinding
import com.quaranix.messenger.android.databinding.FragmentOnBoardingLoginBinding as FragmentOnboardingLoginBinding
import com.quaranix.messenger.android.databinding.ActivityReportItemBinding as ReportItemBinding
import mc.ToolbarBinding
import app.timeline.details.SharedWikiDetailsFragment
import app.timeline.details.TimelineDetailsFragment
import details.TimelineDetailsRefresherHolder
import app.timeline.details.TimelineItemBaseFragment
import app.timeline.details.TimelineItemWithMentions
import app.timeline.details.TimelineSharedPageFragment
import app.setup.ViewExtensions
import app.homepage.BlogArticleViewHolder
import app.homepage.BookmarkViewHolder
import keyboard.isKeyboardVisible
import kotlinx.coroutines.launch
import likes.LikeEntry
import likes.LikeItemHolder
import links.UrlUtils
import menunavigation.MenuNavigationsFragment
import app.timeline.tracking.CommunityFile
import model.ContactItem
import app.timeline.tracking.ItemDetails
import app.timeline.tracking.TimelineItem
import model.UserProfile
import network.isNetworkAvailable
import notifications.NotificationsFragment
import notifications.NotificationsHolder
import notifications.NotificationsViewModelHolder
import app.onboard.ChangePasswordFragment
import app.onboard.OnboardingLoginFragment
import onboarding.ProfileFragment
import app.prefs.shared.TimelineUiListItem as TimelineLink
import app.timeline.TimelineAdapter
import timeline.TimelineArticleViewHolder
import app.timeline.TimelineFragment
import app.timeline.TimelineItemViewHolder2
import app.timeline.TimelinePostViewHolder
import timeline.TimelineSharedViewHolder
import timeline.TimelineWikiViewHolder
import toast.showToastResource

// Shared click listener; caseId selects the action, owner and payload are the captured values.
class ClickDispatcher(val caseId: Int, val owner: Any?, val payload: Any?) : View.OnClickListener {
    /**
     * Only branches 27, 28 and the login branch read view; they pass it to hideKeyboard with !!,
     * so it must be non-null there.
     */
    override fun onClick(view: View?) {

        val handler = io.reactivex.internal.functions.Functions.ON_ERROR_MISSING

        when (caseId) {

            // The contacts refresh is handed to the activity's launch block rather than run inline
            // in the click.
            0 -> {
                (owner as HomeActivity).launch { (payload as ContactsFragment).refreshContacts() }
            }
            // Opens the clicked contact by its id through the fragment's navigator.
            1 -> {
                (owner as ContactsFragment).navigator().openContact((payload as ContactItem).contact.id, true)
            }
            2 -> {
                owner as BlogArticleViewHolder
                payload as ItemDetails
                // Each step of the chain is nullable. A missing sender, app or article id becomes
                // an empty string instead of stopping the open, so null params give three empty
                // strings.
                val params = payload.item.data?.article?.target?.params
                owner.navigator.openBlogArticle(true, params?.senderId.orEmpty(), params?.appId.orEmpty(), params?.articleId.orEmpty(), null)
            }
            3 -> {
                owner as String
                payload as BookmarkViewHolder
                // A string that UrlUtils does not accept as a URL is ignored, and the click does
                // nothing.
                if (UrlUtils.isUrl(owner)) payload.urlNavigator.openUrl(owner)
            }
            4 -> {
                owner as MenuNavigationsFragment
                payload as CommunityFile
                // Any exception from opening the contact ends in the same toast, not only a
                // permission failure. If the fragment has no activity, no toast is shown.
                try {
                    owner.navigator().openContact(payload.id, true)
                } catch (ex: Exception) {
                    owner.activity?.showToastResource(R.string.shared_no_permission_subtitle)
                }
            }
            5 -> {
                owner as ToolbarBinding
                payload as ArticleDetailsFragment

                val sheetBehavior = BottomSheetBehavior.from(owner.commentsSheet)
                // Only the collapsed and expanded states act. A click while the sheet is dragging,
                // settling or hidden does nothing.
                when (sheetBehavior.state) {

                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        // When the keyboard is open, it is hidden before the collapse is
                        // scheduled.
                        if (isKeyboardVisible(payload.activity)) {
                            val commentsFragment = payload.childFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment
                            ViewExtensions.hideKeyboard(commentsFragment.binding.inputBox)
                        }
                        val commentsFragment = payload.childFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment
                        // The collapse is posted 200 ms later through the input box, so it runs
                        // after the keyboard-hide request. The sheet is looked up again inside the
                        // delayed block.
                        commentsFragment.binding.inputBox.postDelayed({
                            BottomSheetBehavior.from(owner.commentsSheet).state = BottomSheetBehavior.STATE_COLLAPSED
                        }, 200)
                    }
                }
            }

            6 -> {
                owner as NotificationsViewModelHolder
                payload as NotificationsHolder
                // With no notification bound to the holder, the click is dropped.
                val notification = owner.notification ?: return
                val viewModel = (payload.listener as NotificationsFragment).viewModel
                // Marking as read runs inside the notifications view model's launch block.
                viewModel.launch { viewModel.markAsRead(notification) }
            }
            7 -> {
                // With no link on the holder, the click is dropped. Otherwise the adapter's
                // listener must be a TimelineFragment.
                val link = (owner as TimelineSharedViewHolder).link ?: return
                ((payload as TimelineAdapter).listener as TimelineFragment).openLink(link)
            }

            8 -> {
                // Cases 8, 10, 12, 13 and 15 share this shape: a null list item is ignored,
                // otherwise the holder's itemClickListener receives it.
                owner as TimelineLink?
                payload as TimelineArticleViewHolder
                owner?.let { payload.itemClickListener.onTimelineItemClick(it) }
            }

            9 -> {
                // The order is: start the refresh, animate the text view with end visibility GONE,
                // then schedule the next refresh.
                owner as TimelineFragment
                payload as TextView
                val viewModel = owner.viewModel
                viewModel.launch { viewModel.refresh() }
                ViewExtensions.fadeIn(payload, endVisibility = View.GONE)
                owner.scheduleRefresh()
            }

            10 -> {
                owner as TimelineLink?
                payload as TimelineItemViewHolder2
                owner?.let { payload.itemClickListener.onTimelineItemClick(it) }
            }

            11 -> {
                // Unlike case 14, this holder's itemActionListener must be cast to
                // TimelineTranslate before onClickTranslate is called.
                payload as TimelineItem
                owner as TimelineItemViewHolder2
                (owner.itemActionListener as app.timeline.TimelineTranslate).onClickTranslate(payload)
            }

            12 -> {
                owner as TimelineLink?
                payload as TimelineSharedViewHolder
                owner?.let { payload.itemClickListener.onTimelineItemClick(it) }
            }

            13 -> {
                owner as TimelineLink?
                payload as TimelinePostViewHolder
                owner?.let { payload.itemClickListener.onTimelineItemClick(it) }
            }

            14 -> {
                payload as TimelineItem
                owner as TimelinePostViewHolder
                owner.itemActionListener.onClickTranslate(payload)
            }

            15 -> {
                owner as TimelineLink?
                payload as TimelineWikiViewHolder
                owner?.let { payload.itemClickListener.onTimelineItemClick(it) }
            }

            16 -> {
                owner as TimelineDetailsActivity
                payload as SocialComponents2
                // Nothing happens until the activity's current details carry an item. Network
                // availability is read once at click time and passed to toggleLike with that item.
                owner.currentDetails?.item?.let { timelineItem ->
                    val viewModel = owner.requireViewModel()
                    val networkAvailable = payload.binding.container.context.isNetworkAvailable()
                    viewModel.launch { viewModel.toggleLike(timelineItem, networkAvailable) }
                }
            }

            17 -> {
                owner as TimelineDetailsActivity
                payload as CommentsFragment

                val bottomSheetBehavior = BottomSheetBehavior.from(owner.commentsSheet)
                // This is the same toggle as case 5. Here the expanded branch ends by calling
                // setupCommentsFragment after 200 ms instead of setting the sheet collapsed.
                when (bottomSheetBehavior.state) {
                    BottomSheetBehavior.STATE_COLLAPSED -> {
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        if (isKeyboardVisible(owner)) {
                            ViewExtensions.hideKeyboard(payload.binding.inputBox)
                        }
                        payload.binding.inputBox.postDelayed({
                            owner.setupCommentsFragment()
                        }, 200)
                    }
                }
            }

            // Both ids select the clicked item by its id in the fragment's view model.
            18, 21 -> {
                owner as TimelineItemBaseFragment
                payload as TimelineItem
                owner.viewModel.selectItem(payload.id)
            }

            19 -> {
                // Cases 19 and 20 both load the linked item into TimelineDetailsActivity. Case 19
                // reaches it as the host activity and case 20 through the fragment's
                // clickListener, so each must actually be that activity.
                owner as TimelineDetailsFragment
                payload as TimelineItemWithMentions
                (owner.requireActivity() as TimelineDetailsActivity).loadLinkedItem(payload.state.item)
            }

            20 -> {
                owner as TimelineSharedPageFragment
                payload as TimelineItemWithMentions
                (owner.clickListener as TimelineDetailsActivity).loadLinkedItem(payload.state.item)
            }

            22 -> {
                owner as SharedWikiDetailsFragment
                payload as TimelineItemWithMentions
                // Article params may be null. They go to articleUrl unchecked, and whatever URL it
                // returns is opened.
                owner.urlNavigator().openUrl(
                    owner.getNavigator().articleUrl(payload.state.item.data?.article?.target?.params)
                )
            }

            23 -> {
                owner as TimelineDetailsRefresherHolder
                payload as String
                val viewModel = owner.getViewModel()
                // The payload string is passed to fetchStory inside the view model's launch block.
                viewModel.launch { viewModel.fetchStory(payload) }
            }

            24 -> {
                owner as ReportItemActivity
                payload as ReportItemBinding
                val viewModel = owner.viewModel
                // The report takes the binding itself plus the item id and target type already
                // held by the view model.
                viewModel.reportAbuse(payload, viewModel.itemId, viewModel.targetType)
            }

            25 -> {
                owner as LikeItemHolder
                payload as LikeEntry
                // Copies eleven user fields, in this order, into a new UserProfile. Case 26 builds
                // its profile with toProfile instead.
                with(payload.user) {
                    owner.likesListener.updateLikesState(UserProfile(
                        id,
                        displayName,
                        createdAt,
                        updatedAt,
                        slug,
                        firstName,
                        lastName,
                        external,
                        imageUrls,
                        typeName,
                        active
                    ))
                }
            }

            26 -> {
                payload as CommunityFile
                owner as LikeItemHolder
                owner.likesListener.updateLikesState(payload.toProfile())
            }

            27 -> {
                owner as ChangePasswordFragment
                payload as FragmentOnBoardingChangePasswordBinding
                // The keyboard is hidden before any field is read or validated.
                ViewExtensions.hideKeyboard(view!!)
                val viewModel = owner.viewModel
                val currentPassword = payload.currentPasswordInput.text.toString()
                val newPassword = payload.newPasswordInput.text.toString()
                val confirmPassword = payload.confirmPasswordInput.text.toString()
                // Every outcome reports through showError. A failure passes true with a message
                // id, and the start of the request passes false with 0.
                val changePasswordAction = { isError: Boolean, messageRes: Int ->
                    owner.showError(payload, isError, messageRes)
                }
                // Errors from an earlier attempt are cleared before the new checks run.
                viewModel.errors.clear()
                val preferenceStore = viewModel.prefs.settings
                // The checks run in order and only the first failure is shown. For example, new
                // "abc" with confirm "abd" reports the mismatch even if "abc" also fails the
                // pattern.
                when {
                    newPassword != confirmPassword -> {

                        changePasswordAction.invoke(true, R.string.auth_change_password_do_not_match_error)
                    }
                    // The pattern comes from the stored preference on every click, and matches()
                    // needs the whole new password to fit it, not just a substring.
                    // With none stored (nothing in the build stores one) any password fits; the server checks its own.
                    !newPassword.matches(Regex(preferenceStore.getString("key_password_pattern", ".*").get())) -> {
                        changePasswordAction(true, R.string.auth_change_password_min_length_requirement_error)
                    }
                    // A new password equal to the current one is rejected locally with the generic
                    // error, and no request is sent.
                    currentPassword == newPassword -> {

                        changePasswordAction(true, R.string.auth_change_password_generic_error)
                    }
                    else -> {
                        // Loading is posted as true and the error is reset before the request is
                        // built.
                        viewModel.loading.postValue(true)
                        changePasswordAction(false, 0)

                        val authInteractor = viewModel.authInteractor
                        val session = authInteractor.prefs
                        // An empty stored token gives a null authorization value. Any other token
                        // gives "Bearer " followed by the token.
                        val authorization = if (session.getAccessToken().length == 0) null else "Bearer ${session.getAccessToken()}"
                        val serverUrl = "https://${session.getDomain()}/${session.getApiContext()}/users/me/password"
                        val request = ChangePasswordRequest(currentPassword, newPassword)
                        val changePasswordRequest = authInteractor.api.changePassword(serverUrl, authorization, request)
                        // checkError sees every response that arrives, successful or not, and
                        // reports through the same lambda.
                        val checkedResponse = changePasswordRequest.doOnSuccess {
                            viewModel.errors.checkError(it, changePasswordAction)
                        }
                        // Loading false is posted before observeOn, so it runs wherever the
                        // response arrives. Everything after it runs on mainScheduler.
                        val scheduledRequest = checkedResponse.doOnSuccess {
                            viewModel.loading.postValue(false)
                        }.observeOn(viewModel.mainScheduler)
                        // An unsuccessful response is filtered out and completes without a profile
                        // fetch. A successful one completes only when fetchWorkspaceProfile does.
                        val profileRequest = scheduledRequest.filter { it.isSuccessful }.flatMapCompletable {
                            viewModel.fetchWorkspaceProfile()
                        }
                        // A request or profile-fetch error hides loading and shows the generic
                        // error. Normal completion only hides loading.
                        val disposable = io.reactivex.internal.observers.CallbackCompletableObserver(io.reactivex.functions.Consumer<Throwable> {
                            viewModel.loading.postValue(false)
                            changePasswordAction(true, R.string.auth_change_password_generic_error)
                        }) {
                            viewModel.loading.postValue(false)
                        }
                        // The observer is subscribed first, then added to the view model's
                        // disposables so it can be disposed together with them.
                        profileRequest.subscribe(disposable)
                        viewModel.disposables.add(disposable)
                    }
                }
            }

            28 -> {
                payload as FragmentOnBoardingDomainInputBinding
                owner as ProfileFragment
                ViewExtensions.hideKeyboard(view!!)
                // The domain text, the app cache directory and a callback are passed to
                // checkDomain. The result comes back through onDomainChecked with the same
                // binding.
                owner.viewModel.value.checkDomain(
                    payload.domainInput.text.toString(),
                    owner.requireContext().cacheDir,
                    { owner.onDomainChecked(payload, it) },
                )
            }

            else -> {
                // Every caseId not matched above, including values outside 0..28, runs this login
                // branch.
                owner as OnboardingLoginFragment

                payload as FragmentOnboardingLoginBinding
                ViewExtensions.hideKeyboard(view!!)

                val viewModel = owner.viewModel
                val userName = payload.userNameInput.text.toString()
                val password = payload.passwordInput.text.toString()
                val listener = { isError: Boolean, messageRes: Int ->
                    owner.showError(payload, isError, messageRes)
                }

                val sessionManager = viewModel.prefs
                val preferenceStore = sessionManager.settings
                // api_context is set to web on every login click, before either login path runs.
                preferenceStore.getString("api_context", "").set("web")
                // The settings refresh is launched without being awaited, so it runs alongside the
                // login.
                viewModel.viewModelScope.launch { viewModel.settingsManager.refresh() }

                // This account always signs in against a fixed domain.
                if (userName == "demo.login@mail.example") {
                    // The domain is stored before loadSession, and login starts only once that
                    // session load completes.
                    sessionManager.setDomain("sandbox.example")
                    val settingsRequest = viewModel.authInteractor.loadSession().ignoreElement()
                    val loginRequest = settingsRequest.doOnComplete {
                        viewModel.login(userName, password, listener)
                    }
                    // Errors from loadSession go to CredentialsResultHandler. Completion does
                    // nothing here, because login already ran in doOnComplete.
                    val disposable = io.reactivex.internal.observers.CallbackCompletableObserver(io.reactivex.functions.Consumer<Throwable> {
                        app.onboard.CredentialsResultHandler(viewModel, listener, 1)(it)
                    }) { }
                    loginRequest.subscribe(disposable)
                    viewModel.disposables.add(disposable)
                }
                else {

                    // All other user names log in with whatever domain is already stored.
                    viewModel.login(userName, password, listener)
                }
            }
        }
    }

}
