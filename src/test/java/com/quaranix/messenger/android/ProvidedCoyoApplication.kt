package com.quaranix.messenger.android

import android.content.pm.ProviderInfo
import android.os.Looper
import androidx.arch.core.executor.ArchTaskExecutor
import androidx.arch.core.executor.DefaultTaskExecutor
import androidx.compose.ui.platform.AndroidUiDispatcher
import app.di2.AppComponent2
import backend.Backend
import java.lang.reflect.Method
import java.util.concurrent.Executors
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import org.koin.core.context.stopKoin
import org.robolectric.Shadows.shadowOf
import org.robolectric.TestLifecycleApplication

/**
 * The tests' application (robolectric.properties): [CoyoApplication] started as Android starts it,
 * its manifest provider (Koin) created before onCreate. Robolectric creates no manifest provider and
 * keeps Koin's global context from the test before, so that one is stopped first. The device's
 * network leads to the backend stand-in (Backend.installNetwork), as the app's graph is built here.
 */
class ProvidedCoyoApplication : CoyoApplication(), TestLifecycleApplication {
    override fun onCreate() {
        if (!initialized) {
            Backend.installNetwork()
            stopKoin()
            KoinInitializer().attachInfo(this, ProviderInfo().apply { authority = "com.quaranix.winside.engage.android.koin" })
        }
        super.onCreate()
    }

    /**
     * Room's LiveData of a database built without its own query executor compute on the architecture components'
     * shared IO pool, which outlives the test; each test gets its own pool instead, stopped with the graph's.
     */
    override fun beforeTest(method: Method) {
        restartComposeDispatcher()
        dropEarlierCoroutineFailures()
        val io = Executors.newFixedThreadPool(4) as ThreadPoolExecutor
        ioPool = io
        ArchTaskExecutor.getInstance().setDelegate(object : DefaultTaskExecutor() {
            override fun executeOnDiskIO(runnable: Runnable) = io.execute(runnable)
        })
    }

    private var ioPool: ThreadPoolExecutor? = null

    /**
     * Compose's one UI dispatcher per JVM (AndroidUiDispatcher.Main, which drains the global snapshot's changes) posts
     * its run once and takes no more posts until that run ends. A task that reached it after the last test's final idle
     * (the dashboard's loads, answered from another thread) left its posted run and frame callback on a looper and
     * choreographer that Robolectric then cleared, and every later test's compositions stayed empty. Such a stranded
     * dispatcher is posted anew here.
     */
    private fun restartComposeDispatcher() {
        val ui = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
        val flags = listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch").map(::field)
        val stranded = synchronized(field("lock").get(ui)) {
            flags.any { it.getBoolean(ui) }.also { stranded -> if (stranded) flags.forEach { it.setBoolean(ui, false) } }
        }
        if (stranded) ui.dispatch(EmptyCoroutineContext, Runnable {})
    }

    /**
     * A coroutine an earlier test left running that failed after that test's server stopped (the dashboard's loads of a
     * home screen, cut off mid-answer) waits in kotlinx-coroutines-test's collector, which fails the next test that
     * uses runTest (the Compose rule's) before it starts: it is not that test's result, so it is dropped here.
     */
    private fun dropEarlierCoroutineFailures() {
        val collector = Class.forName("kotlinx.coroutines.test.internal.ExceptionCollector")
        fun field(name: String) = collector.getDeclaredField(name).apply { isAccessible = true }.get(null)
        synchronized(field("lock")) { (field("unprocessedExceptions") as MutableList<*>).clear() }
    }

    override fun prepareTest(test: Any) = Unit

    /**
     * Runs what the test left on the main looper while the looper still takes it: Robolectric drops it after the test,
     * and Compose's one UI dispatcher per JVM (AndroidUiDispatcher.Main, which drains the global snapshot's changes)
     * never posts again once its posted run is dropped, so later tests' compositions would stop updating. A leftover
     * task that fails because the test's teardown went first (e.g. Koin stopped) is not the test's result: the rest run.
     */
    override fun afterTest(method: Method) {
        idleMainLooper()
        stopGraphExecutors()
        idleMainLooper()
    }

    private fun idleMainLooper() {
        repeat(100) {
            try {
                shadowOf(Looper.getMainLooper()).idle()
                return
            } catch (leftover: Throwable) {
            }
        }
    }

    /**
     * Lets the work on this application's executors (Room's queries, the channel scope's dispatcher, the syncs) end
     * and drops what comes later: Robolectric closes the test's databases next, and work the test left running (the
     * unsent messages' pass, a Room LiveData's compute) would otherwise query them closed while a later test runs,
     * which reports it as that test's uncaught exception. On a device the process and its databases go together.
     * A test that closes a database the app's or its own work reads calls this first.
     */
    internal fun stopGraphExecutors() {
        val graph = getComponent() as? AppComponent2
        val graphExecutors = graph?.run { listOf(syncExecutor, queriesExecutor, dbExecutor, workerExecutor, backgroundExecutor) }.orEmpty()
        val executors = graphExecutors.mapNotNull { it.get() as? ThreadPoolExecutor } + listOfNotNull(ioPool)
        executors.forEach { it.rejectedExecutionHandler = ThreadPoolExecutor.DiscardPolicy(); it.shutdown() }
        executors.forEach { it.awaitTermination(3, TimeUnit.SECONDS) }
    }
}
