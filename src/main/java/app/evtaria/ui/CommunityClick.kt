package app.evtaria.ui

import com.quaranix.messenger.android.io.persistence.data.Community

/** Told when the user picks a community. */
interface CommunityClick {
    fun onCommunityClick(item: Community)
}
