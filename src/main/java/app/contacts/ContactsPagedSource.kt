package app.contacts

import androidx.lifecycle.MutableLiveData as t0_2
import androidx.paging.DataSource
import androidx.paging.PositionalDataSource
import errors.ErrorHandler
import io.reactivex.rxjava3.core.Observable as h_2
import io.reactivex.rxjava3.core.Scheduler as o_2
import io.reactivex.rxjava3.disposables.CompositeDisposable as b_2
import io.reactivex.rxjava3.subjects.PublishSubject as d_2

/**
 * Positional source over the contacts of a [ListPagedSource]. Every change of the list
 * invalidates the source, and [loadingState] tells whether a load is running.
 */
abstract class ContactsPagedSource(
    val errorHandler: ErrorHandler,
    val mainScheduler: o_2,
    val dbScheduler: o_2,
) : PositionalDataSource<ItemModel>() {
    val loadingState = t0_2<Boolean>()
    val subscriptions = b_2()
    val invalidator: () -> Unit = { invalidate() }

    abstract fun loadRange(from: Long, limit: Long): h_2<List<ItemModel>>

    final override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<ItemModel>) {
        val totalCount = (this as ListPagedSource).contacts.size
        // An empty list answers with an empty page at position 0 and never sets the loading flag.
        if (totalCount == 0) return callback.onResult(listOf<ItemModel>(), 0, 0)
        val startPosition = computeInitialLoadPosition(params, totalCount)
        // The page is clipped to the end of the list, for example 50 items from position 40 with
        // size 20 gives limit 10.
        val limit = Math.min(totalCount - startPosition, params.requestedLoadSize)
        loadingState.postValue(true)
        // This load blocks until the range arrives.
        val result = loadRange(startPosition.toLong(), limit.toLong()).subscribeOn(dbScheduler).blockingFirst() as List<ItemModel>
        loadingState.postValue(false)
        // A result of another size means the list changed during the load, so the source
        // invalidates instead of delivering it.
        if (result.size == limit) {
            callback.onResult(result, startPosition, totalCount)
        } else invalidate()
    }

    final override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<ItemModel>) {
        // The loading flag is set while the range is loaded and cleared afterwards
        val source = h_2.using(
            { loadingState.postValue(true) },
            { loadRange(params.startPosition.toLong(), params.loadSize.toLong()) },
            { loadingState.postValue(false) }
        )
        val observer = source.subscribe(
            { callback.onResult(it as List<ItemModel>) },
            errorHandler::handle
        )
        // Subscriptions collected here are cleared when the source is replaced.
        subscriptions.add(observer)
    }

    /**
     * Registers [invalidator] and invalidates the source on every change of the contact list
     * (not at once: a paged list would replace a source invalidated at once without end).
     */
    fun observeChanges() {
        addInvalidatedCallback(DataSource.InvalidatedCallback(invalidator))
        val changes = (this as ListPagedSource).contacts.changes
        val changeSignals = changes.map { Unit }
        val merged = changeSignals
        val source = merged.subscribeOn(mainScheduler)
        val observer = source.subscribe({ invalidate() }, errorHandler::handle)

        subscriptions.add(observer)
    }

    companion object {
        val sharedEvents =
            d_2.create<Any>().also {
                it.subscribe({ })
            }
    }
}
