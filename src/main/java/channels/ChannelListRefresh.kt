package channels

import com.quaranix.messenger.android.feature.home.channellist.ChannelListViewModel
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Supplier

/** The refresh's resource: marks the list as refreshing and hands the model on. */
class ChannelListCallable(val model: ChannelListViewModel, val kind: Int) : Supplier<Any> {
    override fun get(): Any {
        model.isRefreshing.postValue(true)
        return model
    }
}

/** The refresh's steps: 0 reloads the channels, 1 ends the refreshing state, 2 runs once the reload is done. */
class ChannelListAction(val model: ChannelListViewModel, val kind: Int) : (Any?) -> Any? {
    override fun invoke(value: Any?): Any? = when (kind) {
        0 -> Completable.fromAction { model.loadChannels() }
        1 -> model.isRefreshing.postValue(false)
        else -> Unit
    }
}
