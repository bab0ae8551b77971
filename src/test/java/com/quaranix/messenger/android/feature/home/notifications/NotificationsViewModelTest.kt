/*
 * Checks NotificationsViewModel with NotificationRepository over an in-memory CoyoDatabase and the
 * fake backend. It covers paging from an empty table, a full refresh through RefreshNotifications,
 * and markAsRead fetching the tapped notification. Notifications are seeded per user with put, and
 * load reads the table newest first, so stored() lists ids by created, descending.
 */
package com.quaranix.messenger.android.feature.home.notifications

import android.os.Looper
import androidx.paging.PagedList
import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import androidx.test.core.app.ApplicationProvider
import app.message.repository.ContactRepository
import app.network.NetworkFixture
import callbacks.RefreshNotifications
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import yf.NewsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import notificationlist.NotificationListItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.DataInvalidationTracker
import repository.NotificationRepository
import translations.TranslationsRepository

@RunWith(RobolectricTestRunner::class)
class NotificationsViewModelTest {

    private val net = NetworkFixture()
    /**
     * allowMainThreadQueries lets load() read the table from the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), CoyoDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun tearDown() {
        db.close()
        net.stop()
    }

    private fun viewModel(): NotificationsViewModel {
        net.useApiContext()
        net.signInWithCode()
        return NotificationsViewModel(
            NotificationRepository(net.api, db.notificationDao()), net.prefs, ContactRepository(net.api), Dispatchers.IO,
            DataInvalidationTracker(), NewsRepository(net.api, app.persistence.dao.NewsDaoImpl(db), net.errorHandler), TranslationsRepository(net.context.resources, { emptyMap() }),
        )
    }

    /**
     * created sets the order, and each notification starts unclicked.
     */
    private fun put(id: String, created: Long) =
        net.backend.putNotification(net.userId, mapOf("id" to id, "created" to created, "typeName" to "like", "text" to "t$id", "clicked" to false))

    /**
     * A raw query through the dao, apart from the model and its paging.
     */
    private fun load() = db.notificationDao()
        .loadNotifications(RoomSQLiteQuery.acquire("SELECT * FROM notification ORDER BY created DESC", 0))

    private fun stored() = load().map { it.id }

    @Test
    fun emptyListLoadsFirstPageEndLoadsNextAndRefreshReplaces() {
        (1..15).forEach { put("n%02d".format(it), it.toLong()) }
        val model = viewModel()
        var list: PagedList<NotificationListItem>? = null
        model.notificationsPager.observeForever { list = it }

        // The first page is 10: n15 down to n06, all stored.
        net.waitFor { list?.size == 10 }
        assertEquals((15 downTo 6).map { "n%02d".format(it) }, stored())
        assertEquals("n15", list!![0]!!.notification.id)

        // Loading at index 9 stores the remaining five.
        list!!.loadAround(9)
        net.waitFor { list?.size == 15 }
        assertEquals((15 downTo 1).map { "n%02d".format(it) }, stored())

        // The backend now holds only "fresh", and the refresh replaces the whole table with it.
        net.backend.clearNotifications(net.userId)
        put("fresh", 99L)
        runBlocking { RefreshNotifications(model)() }
        assertEquals(listOf("fresh"), stored())
    }

    @Test
    fun fetchedNotificationIsStoredClickedAndPublishedAndAFailedFetchChangesNothing() {
        put("a", 1L)
        put("b", 2L)
        val model = viewModel()
        // Fills the table with a and b; rows[0] is b, the newer one.
        runBlocking { model.notificationRepository.refresh() }
        val rows = load()

        // With nothing on the backend the fetch fails: nothing is published and the rows stay as
        // they were.
        net.backend.clearNotifications(net.userId)
        // A tap on a notification (ClickDispatcher 6) runs the first commit's FetchNotificationUpdate.
        runBlocking { model.markAsRead(rows[0]) }
        net.waitFor { true }
        assertNull(model.pendingNotifications.value)
        assertEquals(rows, load())

        // Once b is back, markAsRead stores it as clicked, leaves a unchanged and publishes the
        // stored row as pendingNotifications.
        put("b", 2L)
        runBlocking { model.markAsRead(rows[0]) }
        net.waitFor { model.pendingNotifications.value != null }
        val updated = load()
        assertEquals(rows[0].copy(clicked = true), updated[0])
        assertEquals(false, updated[1].clicked)
        assertEquals(updated[0], model.pendingNotifications.value)
    }
}
