package app.contacts

import errors.ErrorHandler
import io.reactivex.rxjava3.core.Observable as h_2
import io.reactivex.rxjava3.core.Scheduler as o_2

/**
 * [ContactsPagedSource] backed by an [ObservableContactList]. The list synchronizes itself and
 * signals added and removed elements, which invalidates this source.
 */
abstract class ListPagedSource(
    errorHandler: ErrorHandler,
    mainScheduler: o_2,
    backgroundScheduler: o_2,
    list: ObservableContactList
) : ContactsPagedSource(errorHandler, mainScheduler, backgroundScheduler) {
    val contacts = list

    init {
        // Each source starts listening for list changes as soon as it is built.
        observeChanges()
    }

    final override fun loadRange(from: Long, limit: Long): h_2<List<ItemModel>> {
        // toList copies the range, so later edits do not alter it; from 10 and limit 5 gives
        // elements 10 to 14.
        // The copy holds the list's lock, as the list's own changes do.
        val source = h_2.just(
            synchronized(contacts.delegate) {
                contacts.subList(
                    from.toInt(),
                    minOf(from + limit, contacts.size.toLong()).toInt()
                ).toList()
            }
        ).subscribeOn(dbScheduler)
        return source.map { items -> items }
    }

    companion object {
        const val DEFAULT_OFFSET = 0
    }
}
