package app.contacts

import androidx.lifecycle.t0_2
import ar.g1_2
import ar.h0_2
import ar.o1_2
import b2.o2_2
import errors.ErrorHandler
import mq.h_2
import mq.k_2
import mq.o_2
import mr.d_2
import n7.k0_2
import oq.b_2
import vq.j_2
import yf.q2_2
import z8.l1_2
import z8.l5_2

/**
 * Positional source over the contacts of a [ListPagedSource]. Every change of the list
 * invalidates the source, and [loadingState] tells whether a load is running.
 */
abstract class ContactsPagedSource(
    val errorHandler: ErrorHandler,
    val mainScheduler: o_2,
    val dbScheduler: o_2,
) : l5_2() {
    val loadingState = t0_2<Boolean>()
    val subscriptions = b_2(0)
    val invalidator: () -> Unit = { c() }

    abstract fun loadRange(from: Long, limit: Long): h_2

    final override fun h(params: k0_2, callback: q2_2) {
        val totalCount = (this as ListPagedSource).contacts.size
        // An empty list answers with an empty page at position 0 and never sets the loading flag.
        if (totalCount == 0) return callback.S(0, 0, listOf<ItemModel>())
        val startPosition = oj.l_2.W(params, totalCount)
        // The page is clipped to the end of the list, for example 50 items from position 40 with
        // size 20 gives limit 10.
        val limit = Math.min(totalCount - startPosition, params.b)
        loadingState.j(true)
        // This load blocks until the range arrives.
        val result = loadRange(startPosition.toLong(), limit.toLong()).j(dbScheduler).b() as List<ItemModel>
        loadingState.j(false)
        // A result of another size means the list changed during the load, so the source
        // invalidates instead of delivering it.
        if (result.size == limit) {
            callback.S(startPosition, totalCount, result)
        } else c()
    }

    final override fun i(params: o2_2, callback: zh.a_2) {
        // The loading flag is set while the range is loaded and cleared afterwards
        val source = o1_2(
            { loadingState.j(true) },
            { loadRange(params.startPosition.toLong(), params.loadSize.toLong()) },
            { loadingState.j(false) }
        )
        val observer = j_2(
            { callback.onResult(it as List<ItemModel>) },
            errorHandler::handle
        )
        source.a(observer)
        // Subscriptions collected here are cleared when the source is replaced.
        r0.e_2.C(subscriptions, observer)
    }

    /**
     * Registers [invalidator] and invalidates the source right away and on every change of
     * the contact list.
     */
    fun observeChanges() {
        a(l1_2(invalidator))
        val changes = (this as ListPagedSource).contacts.changes
        // The initial Unit makes the source invalidate once right after subscribing.
        val initial = h_2.i(Unit)
        val changeSignals = ar.k0_2(h0_2(changes, 0), { Unit }, 0)
        val merged = h_2.h(arrayOf<k_2>(initial, changeSignals)).g(tq.f_2.a, 2)
        val source = g1_2(merged, 0).n().j(mainScheduler)
        val observer = j_2({ c() }, errorHandler::handle)
        source.a(observer)

        r0.e_2.C(subscriptions, observer)
    }

    companion object {
        val sharedEvents =
            d_2<Any>().also {
                it.a(j_2({ }, tq.f_2.e))
            }
    }
}
