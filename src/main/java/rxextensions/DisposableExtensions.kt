package rxextensions

import disposables.DisposableBag
import io.reactivex.disposables.Disposable

/** Keeps [disposable] in the bag until the bag is cleared. */
operator fun DisposableBag.plusAssign(disposable: Disposable) {
    add(disposable)
}
