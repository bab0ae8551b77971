package disposables

import io.reactivex.disposables.CompositeDisposable

/** The subscriptions a screen holds, disposed of together by [clear]; the argument is the bag's initial size hint. */
class DisposableBag(@Suppress("UNUSED_PARAMETER") initialCapacity: Int = 0) {
    private val disposables = CompositeDisposable()

    fun add(disposable: io.reactivex.disposables.Disposable) = disposables.add(disposable)

    fun clear() = disposables.clear()
}
