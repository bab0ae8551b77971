/*
 * Checks the lifetime of the coroutine work a ShareReceiverViewModel launches. The model is
 * created in a plain ViewModelStore, with real uploads on an in-memory database, so clearing the
 * store is what ends the model. The test launches work on the model itself and then clears the
 * store. It then checks both the job that was running and a job started afterwards.
 */
package com.quaranix.messenger.android.feature.sharereceiver

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import app.core.Uniqizer
import app.message.repository.UploadRepository
import app.messaging.MimeTypeGuesser
import app.messaging.ServiceRepository
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import errors.ErrorHandler
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class ShareReceiverViewModelTest {
    private val context = ApplicationProvider.getApplicationContext<android.content.Context>()

    @Test
    fun clearingCancelsRunningWorkAndLaterWorkStillRuns() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(context, CoyoDatabase::class.java).allowMainThreadQueries().build()
        val uploads = UploadRepository(db, Schedulers.trampoline(), ErrorHandler(TranslationsRepository(context.resources, { emptyMap() })), Uniqizer())
        val store = ViewModelStore()
        // Uses the Class overload of the factory, matched by indexing the provider with the Java
        // class.
        val viewModel = ViewModelProvider.create(store, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
                ShareReceiverViewModel(uploads, Dispatchers.IO, ServiceRepository(), Uniqizer(), MimeTypeGuesser(), context.contentResolver) as T
        })[ShareReceiverViewModel::class.java]
        // A new model starts with an empty list of URIs and no error.
        assertEquals(emptyList<Any>(), viewModel.uris.value)
        assertEquals(null, viewModel.error.value)

        val running = viewModel.launch { awaitCancellation() }
        // Clearing the store calls onCleared on the model it holds, which cancels the job waiting
        // above.
        store.clear()
        // Waits until the cancelled job has finished before checking its state.
        running.join()
        assertTrue(running.isCancelled)
        // Work launched after clearing still runs to completion rather than being cancelled at
        // once.
        val later = viewModel.launch { }
        later.join()
        assertFalse(later.isCancelled)
        db.close()
    }
}
