/*
 * Wraps a typed callback in an untyped function object, where id picks what happens before the
 * callback gets the same subject. Id 0 first sets a menu item's search action view, ids 1 and 2
 * only cast, and any other id first loads the app's Koin modules.
 */
package app.setup

import android.view.MenuItem
import app.di.accountExtraModule
import app.di.accountModule
import app.di.apiModule
import app.di.networkModule
import app.di.repositoryModule
import app.di.viewModelModule
import com.quaranix.winside.engage.android.R
import org.koin.core.KoinApplication
import org.koin.core.module.plus

class DelegatingLambda<T, K>(val id: Int, val delegate: (T) -> K) :
    (Any?) -> Any? {

    /**
     * A subject of the wrong type for the id throws ClassCastException before the callback runs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(subject: Any?): Any? = when (id) {

        0 -> (subject as MenuItem).run {
            setActionView(R.layout.view_search)
            delegate(this as T)
            Unit
        }

        1 -> (subject as String).run {
            delegate(this as T)
            Unit
        }

        2 -> (subject as KoinApplication).run {
            delegate(this as T)
            Unit
        }

        else -> (subject as KoinApplication).run {
            modules(
                apiModule + repositoryModule + viewModelModule + networkModule + accountModule + accountExtraModule
            )
            delegate(this as T)
            Unit
        }
    }

}
