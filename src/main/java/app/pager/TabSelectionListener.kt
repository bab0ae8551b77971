package app.pager

import androidx.viewpager2.widget.ViewPager2
import app.news.FeedsFragment

/** Kind 2: a page of the feeds came into view; the feeds' floating button follows the page shown. */
class TabSelectionListener(private val fragment: FeedsFragment, private val kind: Int) : ViewPager2.OnPageChangeCallback() {
    override fun onPageSelected(position: Int) {
        fragment.updateFloatingButton()
    }
}
