/*
 * Reacts to a bottom sheet starting to be dragged by closing the soft keyboard of a comments input
 * box and scheduling a follow-up 200 ms later. kind selects the screen. Kind 0 pairs a
 * FileDetailsActivity host with a comments binding that may be null, kind 1 a BlogArticleFragment
 * with a ToolbarBinding, and any other value a TimelineDetailsActivity with a CommentsFragment.
 * host and payload are untyped, so they must match the kind or the casts throw.
 */
package app.filedetails

import android.view.View
import com.quaranix.messenger.android.feature.fileDetails.FileDetailsActivity
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.messenger.android.feature.home.timeline.details.TimelineDetailsActivity
import com.quaranix.winside.engage.android.R
import app.news.BlogArticleFragment
import app.instrument.InstrumentUtils
import bindings.FragmentCommentsBinding as CommentsFragmentBinding
import mc.ToolbarBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import ui.hideKeyboard

/**
 * Bottom sheet callback that hides the keyboard of the comments input box
 * when the sheet state changes to 1 while the keyboard is visible
 */
class BottomSheetStateListener(
        private val kind: Int,
        private val host: Any?,
        private val payload: Any?
) : BottomSheetBehavior.BottomSheetCallback() {
    override fun onSlide(bottomSheet: View, slideOffset: Float) {
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        when (kind) {
            0 -> {
                // 1 is BottomSheetBehavior.STATE_DRAGGING. Every other state is ignored, and so is
                // a drag while the keyboard is already hidden.
                if (newState == 1) {
                    val activity = host as FileDetailsActivity
                    if (InstrumentUtils.isKeyboardVisible(activity)) {
                        val commentsBinding = payload as CommentsFragmentBinding?
                        commentsBinding?.inputBox?.hideKeyboard()
                        // Posting on the input box runs the callback on the main thread 200 ms
                        // after the hide request. With a null binding, neither the hide nor the
                        // callback happens.
                        commentsBinding?.inputBox?.postDelayed({
                            activity.onSheetSettled()
                        }, 200)
                    }
                }
            }
            1 -> {
                if (newState == 1) {
                    val articleFrag = host as BlogArticleFragment
                    // The comments fragment is looked up in the child fragment manager and cast
                    // without a null check, so it must be attached when the sheet is dragged.
                    if (InstrumentUtils.isKeyboardVisible(articleFrag.requireActivity())) {
                        (articleFrag.childFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment).binding.inputBox.hideKeyboard()
                        val inputBox = (articleFrag.childFragmentManager.findFragmentById(R.id.commentsFragment) as CommentsFragment).binding.inputBox
                        val toolbarBinding = payload as ToolbarBinding
                        inputBox.postDelayed({
                            // Here the follow-up re-lays out the toolbar instead of notifying the
                            // host.
                            toolbarBinding.root.requestLayout()
                        }, 200)
                    }
                }
            }
            else -> {
                if (newState == 1) {
                    val activity = host as TimelineDetailsActivity
                    if (InstrumentUtils.isKeyboardVisible(activity)) {
                        val fragment = payload as CommentsFragment
                        fragment.binding.inputBox.hideKeyboard()
                        fragment.binding.inputBox.postDelayed({
                            activity.onSheetSettled()
                        }, 200)
                    }
                }
            }
        }
    }
}
