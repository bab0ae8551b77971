/*
 * Runs one of nine behaviours for a two-argument callback, chosen by the integer kind, using the
 * two objects captured in firstArg and secondArg. Each branch casts the captured pair and the
 * call's two arguments to the types its kind expects. It then posts a comment, saves an event
 * reply, closes a navigation entry, opens the media viewer, or shows a login or password error. A
 * kind paired with the wrong captured types throws ClassCastException at its first cast, and any
 * kind other than 0 to 7 goes to the media album branch.
 */
package app.actions

import android.view.accessibility.AccessibilityEvent
import app.common.ImageSource
import app.event.details.EventStatusSheet
import app.navigation.ChannelNavEntry
import app.onboard.AuthProviderClickListener
import app.onboard.ChangePasswordFragment
import app.onboard.OnboardingLoginFragment
import app.setup.hideKeyboard
import app.setup.visibility
import app.timeline.details.TimelineDetailsFragment
import app.timeline.TimelineHomeFragment
import app.timeline.tracking.Event
import app.widget.content.MediaAlbumViewHolder
import com.quaranix.messenger.android.databinding.CommentsFragmentBinding
import com.quaranix.messenger.android.databinding.FragmentOnBoardingChangePasswordBinding
import com.quaranix.messenger.android.databinding.FragmentOnboardingLoginBinding
import com.quaranix.messenger.android.databinding.FragmentSubCommentsBinding
import com.quaranix.messenger.android.feature.comments.SubCommentsFragment
import com.quaranix.messenger.android.feature.events.EventDetailsActivity
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.io.model.EventStatus
import com.quaranix.messenger.android.io.model.receive.WidgetMediaFileResponse

/** Two-argument callback whose behaviour is selected by [kind]. */
class ActionHandler(
    val kind: Int,
    val firstArg: Any,
    val secondArg: Any,
) : (Any?, Any?) -> Any? {
    /**
     * The list and function-type casts below are unchecked at run time, so a wrong element or
     * parameter type fails only where it is used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        first: Any?,
        second: Any?,
    ) {
        val arg1 = first

        when (kind) {
            0 -> {
                val fragment = firstArg as SubCommentsFragment
                val binding = secondArg as FragmentSubCommentsBinding
                val text = arg1 as String
                // The Boolean is cast but not used; the cast still throws if another type arrives.
                second as Boolean

                // Success does nothing here, unlike kind 3; a frozen-comments answer shows the
                // locked state on the fragment.
                fragment.viewModel.postComment(
                    message = text,
                    onSuccess = {},
                    onFreezeCommentIssue = { fragment.showCommentingLocked() },
                )

                // The keyboard is hidden as soon as the post is started, without waiting for its
                // outcome.
                hideKeyboard(binding.inputBox)
            }

            1 -> {
                val sheet = firstArg as EventStatusSheet
                val event = secondArg as Event
                val statusText = arg1 as String
                val status = second as EventStatus
                val listener = sheet.listener
                // With no listener the new status is neither shown nor saved, but the sheet is
                // still dismissed below.
                if (listener != null) {
                    // Any listener that is not the event details activity throws here, before the
                    // sheet is dismissed.
                    val activity = listener as EventDetailsActivity
                    // Both flags are read before saveStatus is called below, while the button text
                    // already shows the new status.
                    val isGoing = event.isGoing()
                    val hasResponded = event.hasResponded()

                    val button = activity.binding.btnEventReply
                    button.text = statusText
                    activity.updateReplyButton(
                        btnEventReply = button,
                        isGoing = isGoing,
                        hasResponded = hasResponded,
                        event = event,
                    )
                    activity.viewModel.saveStatus(
                        event = event,
                        updatedStatus = status,
                    )
                }
                sheet.dismiss()
            }

            2 -> {
                val actions = firstArg as ChannelNavEntry
                val onEventStatusChanged = secondArg as (text: String, status: EventStatus) -> Unit
                // The incoming text is cast but not passed on: the callback gets whatever close
                // hands to onClose, paired with this call's status.
                arg1 as String
                val status = second as EventStatus
                actions.close(
                    onClose = { onEventStatusChanged(it, status) },
                )
            }

            3 -> {
                val fragment = firstArg as CommentsFragment
                val binding = secondArg as CommentsFragmentBinding
                val text = arg1 as String
                second as Boolean
                // Unlike kind 0, a successful post calls onCommentPosted on the fragment.
                fragment.viewModel.postComment(
                    message = text,
                    onSuccess = { fragment.onCommentPosted() },
                    onFreezeCommentIssue = { fragment.showCommentingLocked() },
                )
                hideKeyboard(binding.inputBox)
            }

            4 -> {
                val detailsFragment = firstArg as TimelineDetailsFragment
                // The viewer opens the captured image list; the call's own list is only checked to
                // be a List.
                val imageSources = secondArg as List<ImageSource>
                arg1 as List<*>
                val position = second as Int
                detailsFragment.getViewModelRef().openMediaViewer(
                    position = position,
                    regularImageSources = imageSources,
                )
            }

            5 -> {
                val fragment = firstArg as TimelineHomeFragment
                val imageSources = secondArg as List<ImageSource>
                arg1 as List<*>
                val position = second as Int
                // This is the same as kind 4, but it goes through the home fragment's view model.
                fragment.getViewModelRef().openMediaViewer(
                    position = position,
                    regularImageSources = imageSources,
                )
            }

            6 -> {
                val binding = firstArg as FragmentOnBoardingChangePasswordBinding
                val fragment = secondArg as ChangePasswordFragment
                val isVisible = arg1 as Boolean
                val stringResId = second as Int
                binding.errorTextView.apply {
                    // The error view is updated inside a runnable posted with runOnUiThread, so
                    // this kind can be called off the main thread; requireActivity throws if the
                    // fragment is detached.
                    fragment.requireActivity().runOnUiThread(
                        AuthProviderClickListener(
                            error = this,
                            showError = isVisible,
                            errorMessageResId = stringResId,
                            fragment = fragment,
                        ),
                    )
                }
            }

            7 -> {
                val binding = firstArg as FragmentOnboardingLoginBinding
                val fragment = secondArg as OnboardingLoginFragment
                val isVisible = arg1 as Boolean
                val stringResId = second as Int
                binding.loginErrorTextView.apply {
                    // Unlike kind 6, the view is changed on the calling thread with no hop to the
                    // UI thread.
                    visibility = isVisible.visibility
                    // A resource id of 0 changes only the visibility and keeps the old text.
                    if (stringResId != 0) {
                        setText(stringResId)
                        if (isVisible) {
                            // A shown error takes focus, and an accessibility-focus event plus an
                            // announcement let screen readers read it at once.
                            requestFocus()
                            sendAccessibilityEvent(
                                AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED,
                            )
                            announceForAccessibility(text)
                        }
                    }
                }
            }

            else -> {
                // Any kind other than 0 to 7 lands here; each media file response is converted to
                // an image source before the viewer opens at position.
                val holder = firstArg as MediaAlbumViewHolder
                arg1 as List<*>
                val position = second as Int
                val navigator = holder.navigator
                val regularImageSources =
                    (secondArg as List<WidgetMediaFileResponse>).map {
                        MediaAlbumViewHolder.toImageSource(it)
                    }
                navigator.openMediaViewer(
                    position = position,
                    regularImageSources = regularImageSources,
                )
            }
        }
    }
}
