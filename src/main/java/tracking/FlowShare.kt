package tracking

import com.quaranix.messenger.android.io.model.receive.LaunchpadLink

/** One launchpad category as its list shows it: the category's name and the links it holds. */
class FlowShare(val categoryName: String?, val response: Links?) {
    class Links(val content: List<LaunchpadLink>?)
}
