package app.wiki.ui

import android.content.Context
import androidx.lifecycle.ViewModelProvider
import app.di2.GraphViewModelFactory
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Base of the app's bottom sheets: [index] names the sheet for its injector, which fills the
 * sheet's members on its first attach; `by viewModels()` gets the graph's view models over the
 * sheet's arguments.
 */
open class BaseFragment(val index: Int) : BottomSheetDialogFragment() {

    private var injected = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (!injected) {
            injected = true
            injector?.invoke(this)
        }
    }

    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = activity?.let { GraphViewModelFactory.forOwner(this, it.application, arguments) }
            ?: super.defaultViewModelProviderFactory

    companion object {
        /** Set once by the application's DI graph. */
        @JvmStatic
        var injector: ((BaseFragment) -> Unit)? = null
    }
}
