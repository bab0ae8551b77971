package com.quaranix.messenger.android.feature.home.channellist

import androidx.lifecycle.LiveData
import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import io.reactivex.Single
import io.reactivex.rxjava3.core.Scheduler

/**
 * Whether the channel list may be set up: once observed, [loadSubscriptionState] is read on
 * [scheduler] and its answer published. [getChannel] fetches one channel for the list.
 */
class ChannelListAdapter(
    private val scheduler: Scheduler,
    val getChannel: (String) -> Single<ChannelResponse>,
    private val loadSubscriptionState: () -> Boolean,
) : LiveData<Boolean>() {

    override fun onActive() {
        if (value == null) scheduler.scheduleDirect { postValue(loadSubscriptionState()) }
    }
}
