/*
 * Supplies the kudos view model as a no-argument function, resolving it through Koin against the
 * activity's own view model store, creation extras and Koin scope, so repeated calls on one
 * activity return the instance held in that store.
 */
package app.kudos.ui2

import androidx.activity.ComponentActivity
import com.quaranix.messenger.android.feature.home.kudos.CreateKudosViewModel as KudosViewModel
import org.koin.android.ext.android.getKoinScope
import org.koin.core.annotation.KoinInternalApi
import org.koin.viewmodel.resolveViewModel

class KudosViewModelProvider(
    private val owner: ComponentActivity
) : () -> KudosViewModel {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): KudosViewModel = resolveViewModel(
        KudosViewModel::class,
        owner.viewModelStore,
        extras = owner.defaultViewModelCreationExtras,
        scope = owner.getKoinScope()
    )
}
