package home

import androidx.annotation.DrawableRes
import app.base.BaseBindingFragment
import app.callbacks2.TabSelection

/** One bottom navigation tab of the home screen: which tab, its icon and the fragment it shows once made. */
class HomeTab(val tab: TabSelection, @DrawableRes val iconRes: Int) {
    var fragment: BaseBindingFragment? = null
}
