package communities

import com.quaranix.messenger.android.io.persistence.data.Community

/** One row of a community list: the stored [community]. */
data class CommunityItem(val community: Community)
