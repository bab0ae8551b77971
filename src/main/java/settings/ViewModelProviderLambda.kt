/*
 * Supplies either an activity's ViewModelStore or its default ViewModelProvider.Factory as a
 * no-argument function, chosen by kind. The two helper methods return the same value whatever the
 * kind, and only invoke uses kind to choose between them.
 */
package settings

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelProvider
import androidx.activity.ComponentActivity as ActivityHolder
import kotlin.jvm.internal.Lambda

class ViewModelProviderLambda(val owner: ActivityHolder, val kind: Int) : Lambda<Any>(0), () -> Any {
    /**
     * Every branch returns owner.viewModelStore, so the result does not depend on kind.
     */
    fun store(): ViewModelStore =
        when (kind) {
            8 -> owner.viewModelStore
            6 -> owner.viewModelStore
            4 -> owner.viewModelStore
            2 -> owner.viewModelStore
            0 -> owner.viewModelStore
            else -> owner.viewModelStore
        }
    /**
     * Every branch returns owner.defaultViewModelProviderFactory.
     */
    fun factory(): ViewModelProvider.Factory =
        when (kind) {
            9 -> owner.defaultViewModelProviderFactory
            7 -> owner.defaultViewModelProviderFactory
            5 -> owner.defaultViewModelProviderFactory
            3 -> owner.defaultViewModelProviderFactory
            1 -> owner.defaultViewModelProviderFactory
            else -> owner.defaultViewModelProviderFactory
        }
    /**
     * The even kinds 0 to 10 give the store. Kinds 1, 3, 5 and 7, and any other value such as 9,
     * 11 or a negative, give the factory.
     */
    override fun invoke(): Any =
        when (kind) {
            10 -> store()
            8 -> store()
            7 -> factory()
            6 -> store()
            5 -> factory()
            4 -> store()
            3 -> factory()
            2 -> store()
            1 -> factory()
            0 -> store()
            else -> factory()
        }
}
