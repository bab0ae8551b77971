package app.evtaria.ui

import com.quaranix.messenger.android.io.persistence.data.Page

/** A [Page] as a list row. */
class PageItem(val page: Page) : PageItemBase() {
    override fun getId(): Any = page.id.orEmpty()
}
