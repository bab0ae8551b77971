package app.evtaria.ui

import com.quaranix.messenger.android.io.persistence.data.Page

/** A screen that hosts the pages list's rows: told when the user taps a row's follow button. */
interface ParticipationSheet {
    fun onPageSubscriptionClick(page: Page)
}
