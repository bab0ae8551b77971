package app.channellist

import androidx.appcompat.widget.SearchView
import com.quaranix.messenger.android.feature.home.channellist.ChannelListViewModel
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import java.util.concurrent.Callable
import timber.log.Timber

/** Kind 0: the channel list's search field; each change of the text searches again. */
class ChannelSearchListener(private val fragment: ChannelListFragment, private val kind: Int) : SearchView.OnQueryTextListener {
    override fun onQueryTextSubmit(query: String?): Boolean = false

    override fun onQueryTextChange(newText: String?): Boolean {
        val model = fragment.viewModel
        model.setSearchInput(newText ?: "")
        // A search that finds no chat says so; without a term the empty state's own text shows. The
        // shown text follows its live translation, so translations loaded meanwhile keep the right one.
        model.emptyStateText.removeObservers(fragment.viewLifecycleOwner)
        model.notFoundText.removeObservers(fragment.viewLifecycleOwner)
        (if (newText.isNullOrEmpty()) model.emptyStateText else model.notFoundText)
            .observe(fragment.viewLifecycleOwner, fragment.binding.textViewEmptyStateText::setText)
        return true
    }
}

/** Kind 0: a pending channel fetched and stored; a failure is only logged. */
class ChannelOpenedHandler(private val channelId: String, private val kind: Int) : SingleObserver<Any> {
    override fun onSubscribe(d: Disposable) = Unit

    override fun onSuccess(value: Any) = Unit

    override fun onError(e: Throwable) {
        Timber.w(e, "Channel %s could not be fetched", channelId)
    }
}

/** Kind 0: empties the local database, so the next sync fetches everything again. */
class ResetDatabaseCallable(private val model: ChannelListViewModel, private val kind: Int) : Callable<Any> {
    override fun call(): Any {
        model.resetDatabase()
        return Unit
    }
}
