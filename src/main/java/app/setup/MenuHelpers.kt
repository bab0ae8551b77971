package app.setup

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem

/** Adds the options menu items of the app's screens. */
object MenuHelpers {
    /** An item [id] titled [title] in [color], kept in the overflow. */
    @JvmStatic
    fun addItem(menu: Menu, id: Int, title: String, color: Int): MenuItem {
        val colored = SpannableString(title).apply { setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
        return menu.add(Menu.NONE, id, Menu.NONE, colored).apply { setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER) }
    }

    /** An item [id] titled with the text [titleRes], kept in the overflow. */
    @JvmStatic
    fun addItemRes(menu: Menu, id: Int, titleRes: Int): MenuItem =
        menu.add(Menu.NONE, id, Menu.NONE, titleRes).apply { setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER) }
}
