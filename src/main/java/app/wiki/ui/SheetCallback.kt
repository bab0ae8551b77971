/*
 * Bottom-sheet callback whose behaviour depends on kind: 0 treats target as a WikiDetailFragment
 * and, when dragging starts with the keyboard open, hides the comments input's keyboard and posts
 * a follow-up; 1 cancels a BottomSheetDialog once the sheet is hidden; any other kind dismisses a
 * BottomSheetDialogFragment once hidden. Slide offsets are ignored.
 */
package app.wiki.ui

import android.view.View
import com.quaranix.messenger.android.feature.home.news.CommentsFragment
import com.quaranix.winside.engage.android.R
import ui.hideKeyboard
import keyboard.isKeyboardVisible
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

internal class SheetCallback(
    private val target: Any,
    private val kind: Int
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onSlide(bottomSheet: View, slideOffset: Float) = Unit

    override fun onStateChanged(bottomSheet: View, newState: Int) {
        // target must match kind, or the cast in that branch throws ClassCastException.
        when (kind) {
            0 -> {
                // Sheet is being dragged
                if (newState == 1) {
                    val fragment = target as WikiDetailFragment
                    if (isKeyboardVisible(fragment.requireView())) {
                        // Throws if no CommentsFragment with this id is attached as a child of the
                        // fragment.
                        val commentsFragment = fragment.childFragmentManager
                            .findFragmentById(R.id.commentsFragment) as CommentsFragment
                        commentsFragment.binding.inputBox.hideKeyboard()
                        // SheetRunnable with kind 2 runs 200 ms later, posted only when the
                        // keyboard was visible.
                        commentsFragment.binding.inputBox.postDelayed(
                            SheetRunnable(fragment, 2),
                            200L
                        )
                    }
                }
            }

            1 -> {
                // Sheet is hidden
                if (newState == 5) {
                    val dialog = target as BottomSheetDialog
                    // cancel also notifies the dialog's cancel listener before it is dismissed.
                    dialog.cancel()
                }
            }

            else -> {
                // Sheet is hidden
                if (newState == 5) {
                    (target as BottomSheetDialogFragment).dismiss()
                }
            }
        }
    }
}
