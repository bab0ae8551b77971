package rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Keeps [disposable] in this container, so clearing the container disposes it. */
fun CompositeDisposable.disposeWith(disposable: Disposable) {
    add(disposable)
}
