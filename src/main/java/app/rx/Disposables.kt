package app.rx

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Tracks [disposable] in [disposables] (RxJava 2). */
fun addDisposable(disposables: CompositeDisposable, disposable: Disposable) = extensions.addDisposable(disposables, disposable)
