/*
 * Toggles the current page's subscription and then clears the cached news. A failure in the toggle
 * is reported and ends the run, so the cache stays. A failure while clearing is reported as well.
 */
package evtaria

import com.quaranix.messenger.android.feature.pagesubscriptiondetail.EvtaRiaDetailViewModel
import com.quaranix.messenger.android.io.persistence.data.Page

suspend fun refreshPage(viewModel: EvtaRiaDetailViewModel) {
    viewModel.run {
        try {
            pageRepository.run {
                val page = pageState.value?.data ?: Page.EMPTY

                // Auto-subscribed pages are left as they are. Any other page flips, so a
                // subscribed page is unsubscribed.
                if (!page.autoSubscribed) {
                    if (page.subscribed) unsubscribe(page)
                    else subscribe(page)
                }
            }
        } catch (e: Exception) {
            errorHandler.handle(e)
            return
        }
        try {
            // Clears the cached news in a single database transaction
            val newsDao = newsRepository.newsDao
            val database = newsDao.database
            // Room throws here if the caller is already inside a suspending transaction.
            database.assertNotSuspendingTransaction()
            val deleteAllStatement = newsDao.deleteAllStatement
            val statement = deleteAllStatement.acquire()
            try {
                database.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    // If executeUpdateDelete throws, this mark is skipped and endTransaction rolls
                    // the delete back.
                    database.setTransactionSuccessful()
                } finally {
                    database.endTransaction()
                }
            } finally {
                // The statement goes back to its owner even when the transaction failed.
                deleteAllStatement.release(statement)
            }
        } catch (e: Exception) {
            errorHandler.handle(e)
        }
    }
}
