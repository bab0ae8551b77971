/*
 * Checks what signing out clears and what it keeps, both from a directly built logout use case and
 * from the one the application's dependency graph creates. A network fixture supplies the context,
 * preferences, API, backend and error handler. The first case fills every store that sign-out
 * should empty, calls logout once, and then checks each store. The later cases sign out on a
 * background thread and then check three things: file transfers are cancelled but the session
 * check is not, and a second user inherits neither the first user's chats nor their unsent app
 * time.
 */
package logout

import android.app.NotificationManager
import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.webkit.WebStorage
import androidx.core.app.NotificationCompat
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.room.Room
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.testing.WorkManagerTestInitHelper
import app.core.Uniqizer
import app.message.repository.UploadRepository
import app.messaging.AttachmentRepository
import app.messaging.FileUploader
import app.messaging.MimeTypeGuesser
import app.messaging.ServiceRepository
import io.reactivex.schedulers.Schedulers
import app.network.NetworkFixture
import app.message.repository.ChannelRepository
import app.message.repository.MessageRepository
import com.quaranix.messenger.android.feature.onboard.sso.ReceiveSsoCallbackActivity
import com.quaranix.messenger.android.io.model.receive.ChannelMemberResponse
import com.quaranix.messenger.android.io.model.receive.ChannelResponse
import com.quaranix.messenger.android.io.model.receive.ContactResponse
import com.quaranix.messenger.android.io.persistence.data.ChannelType
import org.robolectric.Robolectric
import sync.SyncMarkerDaoFactory
import com.quaranix.messenger.android.io.persistence.CoyoDatabase
import com.quaranix.messenger.android.io.persistence.CoyoMemoryDatabase
import coroutines.CoroutineContextProvider
import datastore.SharedDataStoreImpl
import notifications.Notifier
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import repository.DataInvalidationTracker
import services.WebSocketServiceStarter

@RunWith(RobolectricTestRunner::class)
class LogoutUseCaseTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets its own fixture, and
     * tearDown stops it.
     */
    private val net = NetworkFixture()

    @After
    fun tearDown() = net.stop()

    @Test
    fun logoutClearsTheSessionTheMemoryDatabaseTheNotificationsTheWorkAndTheWebCookies() = runBlocking {
        val context = net.context
        // The test WorkManager must be initialized before getInstance. Waiting on the enqueue
        // result puts the transfer in ENQUEUED before logout runs, so its later CANCELLED state
        // can only come from the logout.
        WorkManagerTestInitHelper.initializeTestWorkManager(context)
        val work = transfer()
        WorkManager.getInstance(context).enqueue(work).result.get()
        // allowMainThreadQueries lets the blocking test body query directly. The inserted
        // eventRemoteKeys row gives logout something to delete, and CONFLICT_REPLACE overwrites
        // any row with the same id.
        val memory = Room.inMemoryDatabaseBuilder(context, CoyoMemoryDatabase::class.java).allowMainThreadQueries().build()
        memory.openHelper.writableDatabase.insert("eventRemoteKeys", SQLiteDatabase.CONFLICT_REPLACE, ContentValues().apply { put("id", "e1") })
        val database = Room.inMemoryDatabaseBuilder(context, CoyoDatabase::class.java).allowMainThreadQueries().build()
        // The data store is backed by a file in filesDir. saveSession puts a token there, so the
        // ACCESS_TOKEN check below has a value that must disappear.
        val store = SharedDataStoreImpl(PreferenceDataStoreFactory.create { context.filesDir.resolve("logout_test.preferences_pb") })
        store.saveSession("127.0.0.1", "token", null, emptyList(), "u1", true)
        // The shared preferences hold their own login flag and token, separate from the data
        // store, and both are checked after logout.
        net.prefs.setLoggedIn(true)
        net.prefs.setAccessToken("token")
        val notifications = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posts one notification with channel id c and a system icon. The shadow notification
        // manager's list must be empty after logout.
        notifications.notify(1, NotificationCompat.Builder(context, "c").setSmallIcon(android.R.drawable.ic_dialog_info).build())
        // The socket service as a resumed screen binds it (a bound service outlives stopService, with the user's connection).
        val socket = WebSocketServiceStarter().also { it.context = context }
        // bindService's result is kept in isBound. After logout, the connection must be gone from
        // the shadow application's bound service connections.
        socket.isBound = context.bindService(android.content.Intent(context, com.quaranix.messenger.android.io.network.WebSocketService::class.java), socket, Context.BIND_AUTO_CREATE)
        // The cookie is set on the domain read from the preferences. getCookie returning null
        // afterwards shows that the cookie manager dropped it.
        val site = "https://${net.prefs.getDomain()}/"
        android.webkit.CookieManager.getInstance().setCookie(site, "SESSION=web") // as the web login page leaves it

        // The use case gets real collaborators and a Notifier with no overrides. The trampoline
        // scheduler runs the upload repository's Rx work on the calling thread.
        LogoutUseCase(
            context, WebStorage.getInstance(), socket, net.api,
            object : Notifier {},
            AttachmentRepository(ServiceRepository(), UploadRepository(database, Schedulers.trampoline(), net.errorHandler, Uniqizer()), context, MimeTypeGuesser()),
            FileUploader(), memory, net.prefs, database.fileRecordDao(), DataInvalidationTracker(), net.errorHandler,
            store, CoroutineContextProvider(),
        ).logout()

        assertFalse(net.prefs.isLoggedIn())
        // After logout the token reads as an empty string. The data store's token may be absent or
        // empty, which is why it is compared with a default of "".
        assertEquals("", net.prefs.getAccessToken())
        assertEquals(0, memory.query("SELECT id FROM eventRemoteKeys", null).use { it.count })
        assertEquals(0, shadowOf(notifications).allNotifications.size)
        assertFalse(socket in shadowOf(context as android.app.Application).boundServiceConnections)
        // The transfer is delayed by an hour, so it can leave ENQUEUED only by being cancelled,
        // never by completing.
        assertEquals(WorkInfo.State.CANCELLED, WorkManager.getInstance(context).getWorkInfoById(work.id).get()!!.state)
        assertEquals("", store.dataStore.data.first()[SharedDataStoreImpl.ACCESS_TOKEN] ?: "")
        assertEquals(null, android.webkit.CookieManager.getInstance().getCookie(site))
    }

    /** A transfer, as the attachment repository's requests are tagged (with its worker's name); it waits an hour. */
    private fun transfer() = OneTimeWorkRequest.Builder(IdleWorker::class.java).addTag(com.quaranix.messenger.android.io.network.FileTransferWorker::class.java.name)
        .setInitialDelay(1, java.util.concurrent.TimeUnit.HOURS).build()

    /** The app's own periodic work (the session check its start schedules; nothing schedules it again) outlives the sign-out, a transfer does not. */
    @Test
    fun logoutCancelsTheTransfersButNotTheAppsSessionCheck() {
        // Here the use case comes from the application's component. logout runs on a plain thread
        // that is joined before polling begins.
        val application = net.context as com.quaranix.messenger.android.CoyoApplication
        val work = WorkManager.getInstance(application)
        val transfer = transfer().also { work.enqueue(it).result.get() }
        kotlin.concurrent.thread { app.di2.AppComponent2.createLogoutUseCase(application.component as app.di2.AppComponent2).logout() }.join()
        // waitFor polls until the transfer is cancelled. single() then requires exactly one
        // SessionCheckWorker entry, and it must still be ENQUEUED.
        net.waitFor { work.getWorkInfoById(transfer.id).get()!!.state == WorkInfo.State.CANCELLED }
        assertEquals(WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork("SessionCheckWorker").get().single().state)
    }

    /** The next user may sign in by SSO, which makes no account switch (users/me's): the user's chats go at the sign-out. */
    @Test
    fun theNextUsersSsoSignInFindsNoneOfTheUsersChats() {
        val application = net.context as com.quaranix.messenger.android.CoyoApplication
        val graph = application.component as app.di2.AppComponent2
        val prefs = application.sharedPrefsStorage.also { net.signIn(it) }
        val db = graph.coyoDatabase.get() as CoyoDatabase
        // Saving channel c1, with the signed-in user as its member, and signing out run in order
        // on one background thread, so the save is done before logout starts.
        kotlin.concurrent.thread {
            ChannelRepository(db, SyncMarkerDaoFactory(prefs.sharedPreferences), prefs, MessageRepository(db)).saveChannels(listOf(
                ChannelResponse("c1", ChannelType.SINGLE, updatedId = 1, members = listOf(ChannelMemberResponse(ContactResponse(net.userId))))))
            app.di2.AppComponent2.createLogoutUseCase(graph).logout()
        }.join()

        val bob = net.backend.addUser("bob", "pw")
        prefs.settings.getString("firebase_token").set("push-token")
        // The callback data holds success=true and an authorization code the backend issues for
        // bob.
        val uri = android.net.Uri.parse("com.quaranix.winside.engage.android://sso?success=true&authorization_code=${net.backend.issueAuthCode("bob")}")
        val sso = Robolectric.buildActivity(ReceiveSsoCallbackActivity::class.java, android.content.Intent(application, ReceiveSsoCallbackActivity::class.java).setData(uri)).setup().get()
        // The test waits for the callback activity to finish. The channel count is then read on
        // another thread, and chats starts at -1 so an unread count cannot pass.
        net.waitFor { sso.isFinishing }
        var chats = -1
        kotlin.concurrent.thread { chats = db.query("SELECT id FROM channel", null).use { it.count } }.join()
        // Comparing a pair checks both values at once: the stored user must be bob and the channel
        // table must be empty. A result of bob to 1 would mean c1 survived the sign-out.
        assertEquals(bob to 0, prefs.getUserId() to chats)
    }

    /** The user's app time not uploaded yet is not sent as the next user's by the analytics upload after the sign-out. */
    @Test
    fun theUsersAppTimeIsNotUploadedAsTheNextUsers() = runBlocking {
        val application = net.context as com.quaranix.messenger.android.CoyoApplication
        val graph = application.component as app.di2.AppComponent2
        val time = graph.timeTrackingRepository.get() as app.timetracking.TimeTrackingRepository
        // A session is started with 60 000 and stopped with 120 000, so the first user has tracked
        // time that has not been uploaded yet.
        time.startSession(60_000)
        time.stopSession(120_000)
        kotlin.concurrent.thread { app.di2.AppComponent2.createLogoutUseCase(graph).logout() }.join()

        val bob = net.backend.addUser("bob", "pw")
        // Bob's id and a token from an auth-code login are stored, so the upload runs as bob.
        net.signIn(application.sharedPrefsStorage)
        application.sharedPrefsStorage.setUserId(bob)
        application.sharedPrefsStorage.setAccessToken(net.onboardApi.authCodeLogin(net.backend.issueAuthCode("bob"), "authorization_code").body()!!.access_token)
        // The worker is built with the application's worker factory and run with doWork directly,
        // not through WorkManager. The backend must then hold no tracked time for bob.
        androidx.work.testing.TestListenableWorkerBuilder<com.quaranix.messenger.android.io.network.AnalyticsTrackingWorker>(application)
            .setWorkerFactory(application.workManagerConfiguration.workerFactory).build().doWork()
        assertEquals(emptyList<Any>(), net.backend.trackedTimeOf(bob))
    }
}

/**
 * A worker that succeeds at once. The transfer request uses it, so even if the request ever ran,
 * it would do nothing.
 */
class IdleWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork() = Result.success()
}
