/*
 * Adds a disposable to a composite, with one overload for RxJava 3 types and one for RxJava 2
 * types, whose classes live in different packages.
 */
package extensions

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** Tracks [disposable] in [disposables]. */
fun addDisposable(disposables: CompositeDisposable, disposable: Disposable) {
    disposables.add(disposable)
}

/** Tracks [disposable] in [disposables] (RxJava 2). */
fun addDisposable(disposables: io.reactivex.disposables.CompositeDisposable, disposable: io.reactivex.disposables.Disposable) {
    disposables.add(disposable)
}
