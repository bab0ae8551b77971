package app.news

import com.quaranix.messenger.android.feature.home.news.NewsViewModel

/** Loads the news again for the tapped item [itemId]; the item stops being pending and loading ends either way. */
class LoadPendingItemJob(private val viewModel: NewsViewModel, private val itemId: String) {
    suspend operator fun invoke() {
        try {
            viewModel.fetchPage(0)
        } finally {
            if (viewModel.pendingItem == itemId) viewModel.pendingItem = null
            viewModel.loadingState.postValue(false)
        }
    }
}
