/*
 * Runs one of four ChannelListViewModel callbacks, chosen by the id given at construction. Id 0
 * chains three ChannelPageStep stages over channelsRepository and returns the resulting stream, 1
 * sets stateLiveData to false, 2 passes the argument to the error handler, and any other id posts
 * the argument to pagedListMediator.
 */
package app.channellist

import ar.b0_2
import ar.k0_2
import ar.v0_2

import com.quaranix.messenger.android.feature.home.channellist.ChannelListViewModel

import repository.ChannelPageStep

import sync.PagingLambda

/**
 * Callbacks of a [ChannelListViewModel], selected by [id]:
 * 0 builds the stream of channel pages, 1 ends the loading state,
 * 2 forwards an error and 3 publishes a loaded page list.
 */
public class ChannelListPrefetcher(
    private val model: ChannelListViewModel,
    private val id: Int
) : (Any?) -> Any? {

    /**
     * Only id 0 returns a built value, and the other branches all return Unit; for id 2 a
     * non-Throwable arg fails the cast.
     */
    override fun invoke(arg: Any?): Any? {
        when (id) {
            0 -> {
                val repository = model.channelsRepository
                if (0L + 2147483646 > 2147483647L) {
                    throw IllegalArgumentException("Integer overflow")
                }
                val pageIndices = v0_2()
                // The repository steps are indexed 0, 1 and 2, each used at a different stage of
                // the chain below.
                val loadPage = ChannelPageStep(repository, 0)
                tq.f_2.c(2, "prefetch")
                // When pageIndices is a uq.f_2, a null call() result selects ar.t_2.e and any
                // other result is wrapped with loadPage; any other source goes through ar.f_2
                // instead.
                val pages: mq.h_2 = if ((pageIndices as Any) is uq.f_2) {
                    val first = (pageIndices as uq.f_2).call()
                    if (first == null) {
                        ar.t_2.e
                    } else {
                        zq.e_2(first, loadPage, 1)
                    }
                } else {
                    ar.f_2(pageIndices, loadPage, 2, 1)
                }
                val filtered = ar.v_2(pages, PagingLambda(3), 1)
                val mapped = b0_2(filtered, PagingLambda(4), 1)
                val observed = ar.o_2(mapped, ChannelPageStep(repository, 1), tq.f_2.d)
                return k0_2(observed, ChannelPageStep(repository, 2), 0)
            }
            1 -> {
                model.stateLiveData.value = false
            }
            2 -> {
                model.viewModelErrorHandler.handleError(arg as Throwable)
            }
            else -> {
                model.pagedListMediator.postValue(arg as z8.m4_2?)
            }
        }
        return Unit
    }
}
