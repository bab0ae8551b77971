package app.wiki.ui

import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * Runs once the keyboard is down after a drag of the article's comments sheet (SheetCallback 0):
 * the sheet collapses.
 */
internal class SheetRunnable(private val fragment: WikiDetailFragment, private val kind: Int) : Runnable {
    override fun run() {
        BottomSheetBehavior.from(fragment.binding.fragmentContainer).state = BottomSheetBehavior.STATE_COLLAPSED
    }
}
