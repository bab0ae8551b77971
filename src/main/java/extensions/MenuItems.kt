package extensions

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import com.quaranix.messenger.android.views.LoadingIndicator
import com.quaranix.winside.engage.android.R

/** A menu item whose action view is a [LoadingIndicator], set up by [setup]. */
fun Menu.addLoader(context: Context, setup: (Any?) -> Unit): MenuItem =
    add(Menu.NONE, R.id.menu_item_loader, Menu.NONE, "").apply {
        actionView = LoadingIndicator(context)
        setup(this)
    }

/** A search menu item (a search icon as its action view, from the menu's context), set up by [setup]. */
fun Menu.searchItem(setup: (Any?) -> Unit): MenuItem =
    add(Menu.NONE, R.id.menu_item_search, Menu.NONE, R.string.global_search_title).apply {
        setActionView(R.layout.menu_search_action)
        setup(this)
    }
