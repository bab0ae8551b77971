/*
 * Keeps one STOMP client over OkHttp and hands the running instance to bound callers. The injector
 * must fill the lateinit collaborators before connect, because connect reads sharedPrefsStorage
 * and okHttpClient. Each connect builds a new client and adds its lifecycle subscription to
 * disposables. disconnect clears those subscriptions before closing the client. onDestroy
 * disconnects and then cancels the coroutine scope, which also ends a pending reconnect timer.
 */
package com.quaranix.messenger.android.io.network

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import app.message.repository.MessageRepository
import app.messaging.WebSocketEventHandler
import app.messaging.WebSocketSubscriptionManager
import app.prefs.shared.SharedPrefsStorage
import channels.ChannelsRepository
import com.quaranix.messenger.android.io.adapter.SocketAdapter
import com.quaranix.messenger.android.io.model.receive.WebSocketPreviewStatusResponse
import errors.ErrorHandler
import interactor.ColleagueLoader
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import repository.NotificationRepository
import ua.naiksoftware.stomp.Stomp
import ua.naiksoftware.stomp.StompClient

/**
 * The app's STOMP connection to `wss://{domain}/{apiContext}/websocket` (10 s heart-beat). When
 * created, the graph's [injector] sets its collaborators and it connects; lifecycle events go, on the main thread, to
 * [WebSocketEventHandler] kinds 0 (error: reconnect timer) and 1 (open: subscribe the user topics),
 * the timer to kind 6 (disconnect, then connect).
 */
class WebSocketService : Service(), CoroutineScope by CoroutineScope(SupervisorJob() + Dispatchers.Main) {

    inner class LocalBinder : Binder() {
        val service: WebSocketService get() = this@WebSocketService
    }

    lateinit var okHttpClient: OkHttpClient
    lateinit var sharedPrefsStorage: SharedPrefsStorage
    lateinit var errorHandler: ErrorHandler
    lateinit var webSocketSubscriptionManager: WebSocketSubscriptionManager
    internal lateinit var socketResponseAdapter: SocketAdapter
    lateinit var previewStatusAdapter: com.squareup.moshi.JsonAdapter<WebSocketPreviewStatusResponse>
    lateinit var messageDaoWrapper: MessageRepository
    lateinit var channelsRepository: ChannelsRepository
    lateinit var contactsInteractor: ColleagueLoader
    lateinit var notificationRepository: NotificationRepository

    /**
     * Replaced by each connect. It stays uninitialized until the first connect, so disconnect
     * checks isInitialized to avoid an access error when it runs before any connect.
     */
    lateinit var client: StompClient
    /**
     * Holds the current client's lifecycle subscription. Clearing it stops an old client's events
     * from reaching the handlers.
     */
    val disposables = CompositeDisposable()
    var reconnectTimerJob: Job? = null

    fun errorHandler(): ErrorHandler = errorHandler
    fun versionRepository(): SharedPrefsStorage = sharedPrefsStorage
    fun channelDaoWrapper(): ChannelsRepository = channelsRepository

    override fun onCreate() {
        super.onCreate()
        // Injection must come first because connect reads injected fields. If injector is null,
        // the service does nothing and client stays uninitialized.
        injector?.let { it(this); connect() }
    }

    override fun onBind(intent: Intent?): IBinder = LocalBinder()

    fun connect() {
        val url = "wss://${sharedPrefsStorage.getDomain()}/${sharedPrefsStorage.getApiContext()}/websocket"
        client = Stomp.over(Stomp.ConnectionProvider.OKHTTP, url, null, okHttpClient).withClientHeartbeat(HEARTBEAT_MS)
        // Events are moved to the main thread, and each event goes to the kind 0 handler and then
        // to the kind 1 handler. An error on the stream goes to kind 2 and ends this subscription.
        disposables.add(client.lifecycle().observeOn(AndroidSchedulers.mainThread()).subscribe({ event ->
            WebSocketEventHandler(this, 0).invoke(event)
            WebSocketEventHandler(this, 1).invoke(event)
        }, { WebSocketEventHandler(this, 2).invoke(it) }))
        // The lifecycle subscription is set up before connecting, so the handlers see the events
        // that the connection attempt emits.
        client.connect()
    }

    fun disconnect() {
        disposables.clear()
        if (::client.isInitialized) client.disconnect()
    }

    fun startReconnectTimer() {
        // The timer runs in the service scope on the main dispatcher. After 5000 ms, the kind 6
        // handler receives that delay value.
        reconnectTimerJob = launch {
            delay(RECONNECT_DELAY_MS)
            WebSocketEventHandler(this@WebSocketService, 6).invoke(RECONNECT_DELAY_MS)
        }
    }

    override fun onDestroy() {
        disconnect()
        cancel()
        super.onDestroy()
    }

    companion object {
        const val HEARTBEAT_MS = 10000
        const val RECONNECT_DELAY_MS = 5000L

        /** Sets a created service's collaborators (the app's graph installs it). */
        @JvmStatic var injector: ((WebSocketService) -> Unit)? = null
    }
}
