package channelactions

import com.quaranix.messenger.android.feature.channel.details.group.ManageGroupChannelContactsListViewModel
import io.reactivex.rxjava3.functions.Supplier

/** The resource a members update holds while it runs: nothing but the update itself ([mode] 3). */
class ViewModelSupplier(private val viewModel: ManageGroupChannelContactsListViewModel, private val mode: Int) : Supplier<Unit> {
    override fun get() = Unit
}
